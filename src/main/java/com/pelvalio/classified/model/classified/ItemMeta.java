/*
 * Plain mutable record of an item's name, code, unit, level, summary and hint. The no-arg
 * constructor leaves the strings null and level at 0 until the setters run, and ConfigHolder holds
 * one instance of it.
 */
package com.pelvalio.classified.model.classified;

public class ItemMeta
{
    private String name;
    private String code;
    private String unit;
    private int level;
    private String summary;
    private String hint;

    public ItemMeta() {

    }

    /**
     * The argument is stored unchanged, and getLevel returns it as given.
     */
    public void setLevel(int flags) {
        this.level = flags;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getUnit() {
        return unit;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public String getHint() {
        return hint;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getLevel() {
        return level;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
