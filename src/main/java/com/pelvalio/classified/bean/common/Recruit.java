/*
 * Holds one recruitment record as plain mutable state: every field is private and is read and
 * written only through its own getter and setter, with no validation, defaults or derived values.
 * Int fields start at 0, booleans at false, and strings and lists at null until a setter runs. The
 * list field lets a Recruit carry further Recruit objects, so one instance can serve as a
 * container for others.
 */
package com.pelvalio.classified.bean.common;

import java.util.List;
import java.io.Serializable;

/**
 * Serializable is declared without a serialVersionUID, so the JVM derives one from the class's
 * shape. Adding, removing or retyping a field changes that id, and copies serialized before the
 * change then fail to read back.
 */
public class Recruit implements Serializable {
    private String id;
    private String rid;
    private String type;
    private String title;
    private String info;
    private String name;
    /**
     * Kept as a bare int code, so an unset record and one explicitly set to 0 look the same.
     */
    private int sex;
    private String birth;
    private String phoneNum;
    private String job;
    private String jobTitle;
    private int jobNum;
    private int num;
    private int total;
    /**
     * state and status are separate ints, and each setter touches only its own field; nothing here
     * keeps the two in step.
     */
    private int state;
    private int status;
    private String reason;
    private String time;
    private String exp;
    private String expValue;
    private String edu;
    private String eduValue;
    private String eduDesc;
    private String salary;
    private String salaryValue;
    private String area;
    private String workDesc;
    private String selfDesc;
    /**
     * These lists stay null until set, so callers must check for null before iterating them.
     */
    private List<String> welfare;
    private List<String> jobCateKey;
    private List<String> jobSubKey;
    private List<String> provinceKey;
    private List<String> cityKey;
    /**
     * Nested records of the same type; a getter returns null until setList runs.
     */
    private List<Recruit> list;
    /**
     * The checked and selected flags are stored independently, and setting one never changes the
     * other.
     */
    private boolean checked;
    private boolean selected;
    /**
     * Exposed as isPublic/setPublic rather than by the field's own name. Tools that go through
     * JavaBeans accessors therefore see a property named "public", while tools that read fields
     * see publicResume.
     */
    private boolean publicResume;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public int getJobNum() {
        return jobNum;
    }

    public void setJobNum(int jobNum) {
        this.jobNum = jobNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getExpValue() {
        return expValue;
    }

    public void setExpValue(String expValue) {
        this.expValue = expValue;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getEduValue() {
        return eduValue;
    }

    public void setEduValue(String eduValue) {
        this.eduValue = eduValue;
    }

    public String getEduDesc() {
        return eduDesc;
    }

    public void setEduDesc(String eduDesc) {
        this.eduDesc = eduDesc;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getSalaryValue() {
        return salaryValue;
    }

    public void setSalaryValue(String salaryValue) {
        this.salaryValue = salaryValue;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getWorkDesc() {
        return workDesc;
    }

    public void setWorkDesc(String workDesc) {
        this.workDesc = workDesc;
    }

    public String getSelfDesc() {
        return selfDesc;
    }

    public void setSelfDesc(String selfDesc) {
        this.selfDesc = selfDesc;
    }

    public List<String> getWelfare() {
        return welfare;
    }

    /**
     * Stores the caller's list reference without copying it. Later edits the caller makes to that
     * list, or makes to the list from getWelfare, therefore change this record. The same holds for
     * the other list setters.
     */
    public void setWelfare(List<String> welfare) {
        this.welfare = welfare;
    }

    public List<String> getJobCateKey() {
        return jobCateKey;
    }

    public void setJobCateKey(List<String> jobCateKey) {
        this.jobCateKey = jobCateKey;
    }

    public List<String> getJobSubKey() {
        return jobSubKey;
    }

    public void setJobSubKey(List<String> jobSubKey) {
        this.jobSubKey = jobSubKey;
    }

    public List<String> getProvinceKey() {
        return provinceKey;
    }

    public void setProvinceKey(List<String> provinceKey) {
        this.provinceKey = provinceKey;
    }

    public List<String> getCityKey() {
        return cityKey;
    }

    public void setCityKey(List<String> cityKey) {
        this.cityKey = cityKey;
    }

    public List<Recruit> getList() {
        return list;
    }

    /**
     * The given list is kept by reference, like the other list fields.
     */
    public void setList(List<Recruit> list) {
        this.list = list;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads the publicResume field; false until setPublic(true) is called.
     */
    public boolean isPublic() {
        return publicResume;
    }

    public void setPublic(boolean publicResume) {
        this.publicResume = publicResume;
    }
}
