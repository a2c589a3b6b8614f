/*
 * Serializable data holder for one list row or detail record: plain fields with getters and
 * setters, plus extra setters that store parser values under other field names. Several values are
 * reachable through two names: setId writes phone, setContent writes subtitle, setTitleNickname
 * writes alias, and getName reads desc. The private section fields have getters only and are
 * filled through those extra setters. type chooses the row's view type in DiseaseAdapter, and
 * checked holds the expanded state that AttrAdapter toggles.
 */
package com.pelvalio.classified.list.option;

import java.io.Serializable;

/**
 * 分组部分需要的属性
 */
public class OptionItem implements Serializable {
    /** The disease detail's sections; the parser fills them under the server's field names. */
    private String alert;
    private String care;
    private String cause;
    private String diagnosis;
    private String feature;
    private String prevention;
    private String symptom;
    private String tip;
    private String treatment;
    public String detail;

    public String code;

    // 列表项的视图类型
    public int type;

    public String value;

    public String desc;

    public String label;

    public String title;

    public String alias;

    public String extra;

    public String note;

    public String extraInfo;

    public String subtitle;

    public String phone;

    public String hint;

    //备注
    public String remark;

    public String memo;
    /**
     * AttrAdapter flips this per row to show or hide the subtitle; because it lives on the item,
     * it survives view recycling.
     */
    public boolean checked;


    /**
     * DiseaseAdapter returns this value from getItemViewType, so it must be 0 or 1 to fit the two
     * view types it reports.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Also returns text stored by setContent; AttrAdapter shows it under the title.
     */
    public String getSubtitle() {
        return subtitle;
    }

    public String getHint() {
        return hint;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Also returns the id stored by setId.
     */
    public String getPhone() {
        return phone;
    }


    public String getExtra() {
        return extra;
    }

    public String getDesc() {
        return desc;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Also returns the value stored by setTitleNickname.
     */
    public String getAlias() {
        return alias;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getType() {
        return type;
    }

    /**
     * Also returns the value stored by setJieduan.
     */
    public String getNote() {
        return note;
    }

    public String getMemo() {
        return memo;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getRemark() {
        return remark;
    }


    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAlert() {
        return alert;
    }

    public String getCare() {
        return care;
    }

    public String getCause() {
        return cause;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getFeature() {
        return feature;
    }

    /** The description (xg_desc) heads the detail and the attribute list. */
    public String getName() {
        return desc;
    }

    public String getPrevention() {
        return prevention;
    }

    public String getSymptom() {
        return symptom;
    }

    public String getTip() {
        return tip;
    }

    public String getTreatment() {
        return treatment;
    }

    // The parser's names for the fields above: the id is what the detail and attribute
    // requests send (getPhone), a row's content is its subtitle, the rest are the sections.

    public void setId(String id) {
        // setId and setPhone share one field, so whichever runs last wins.
        this.phone = id;
    }

    /**
     * Shares subtitle with setSubtitle; the later call overwrites the earlier one.
     */
    public void setContent(String content) {
        this.subtitle = content;
    }

    public void setTitleNickname(String titleNickname) {
        this.alias = titleNickname;
    }

    /**
     * From here on, each setter except setJieduan is the only writer of one private section field;
     * setJieduan instead shares note with setNote.
     */
    public void setReason(String reason) {
        this.cause = reason;
    }

    public void setDianxin(String dianxin) {
        this.symptom = dianxin;
    }

    public void setJiance(String jiance) {
        this.diagnosis = jiance;
    }

    public void setYimiao(String yimiao) {
        this.prevention = yimiao;
    }

    public void setYaopin(String yaopin) {
        this.treatment = yaopin;
    }

    public void setQianfuqi(String qianfuqi) {
        this.care = qianfuqi;
    }

    public void setJieduan(String jieduan) {
        this.note = jieduan;
    }

    public void setTiwen(String tiwen) {
        this.feature = tiwen;
    }

    public void setJijie(String jijie) {
        this.alert = jijie;
    }

    public void setChuanbo(String chuanbo) {
        this.tip = chuanbo;
    }
}
