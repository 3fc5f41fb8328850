/*
 * Represents one row of the BAT_DATE_INFO table, describing a single batch date with two String
 * flags (workday and monthEnd) and three Long day positions (yearDay, seasonDay and weekDay). The
 * class only stores and returns these values and derives none of them from batDate. Any
 * consistency between the date and its day positions therefore depends on whoever fills the
 * object. Fields can be set together through the six-argument constructor or one by one through
 * setters, and toString prints only the non-null ones.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dto;

import cn.com.bridator.jsynframe.util.DtoBase;

/**
 * DB表BAT_DATE_INFO的DTO类定义
 */
public class DtoBatDateInfo extends DtoBase {
    /**
     * 批量日期
     */
    private String batDate;
    /**
     * 是否为工作日
     */
    private String workday;
    /**
     * 是否为月末
     */
    private String monthEnd;
    /**
     * 年内第几天
     */
    private Long yearDay;
    /**
     * 季度内第几天
     */
    private Long seasonDay;
    /**
     * 周内第几天
     */
    private Long weekDay;
    /**
     * 缺省构造方法
     * 在调用本方法后，再调用诸如setXXX()等方法对本类进行初始化
     */
    public DtoBatDateInfo() {
    }

    /**
     * 构造方法
     * @param batDate
     * @param workday
     * @param monthEnd
     * @param yearDay
     * @param seasonDay
     * @param weekDay
     */
    public DtoBatDateInfo(String batDate, String workday, String monthEnd,
            Long yearDay, Long seasonDay, Long weekDay) {
        // Values are assigned exactly as given, with no check that yearDay, seasonDay or weekDay
        // fall within any range or agree with batDate.
        this.batDate = batDate;
        this.workday = workday;
        this.monthEnd = monthEnd;
        this.yearDay = yearDay;
        this.seasonDay = seasonDay;
        this.weekDay = weekDay;
    }
    /**
     * 取得数据的【批量日期】
     */
    public String getBatDate ( ) {
        return batDate;
    }
    /**
     * 设置数据的【批量日期】
     * @param batDate
     */
    public void setBatDate ( String batDate ) {
        this.batDate = batDate;
    }
    /**
     * 取得数据的【是否为工作日】
     */
    public String getWorkday ( ) {
        // workday is a String flag whose permitted values are not constrained here, so callers
        // must compare it against whatever text the table holds.
        return workday;
    }
    /**
     * 设置数据的【是否为工作日】
     * @param workday
     */
    public void setWorkday ( String workday ) {
        this.workday = workday;
    }
    /**
     * 取得数据的【是否为月末】
     */
    public String getMonthEnd ( ) {
        // monthEnd is likewise free text and may be null when never set.
        return monthEnd;
    }
    /**
     * 设置数据的【是否为月末】
     * @param monthEnd
     */
    public void setMonthEnd ( String monthEnd ) {
        this.monthEnd = monthEnd;
    }
    /**
     * 取得数据的【年内第几天】
     */
    public Long getYearDay ( ) {
        // Returns the stored Long unchanged, possibly null, so unboxing needs a null check first.
        return yearDay;
    }
    /**
     * 设置数据的【年内第几天】
     * @param yearDay
     */
    public void setYearDay ( Long yearDay ) {
        this.yearDay = yearDay;
    }
    /**
     * 取得数据的【季度内第几天】
     */
    public Long getSeasonDay ( ) {
        return seasonDay;
    }
    /**
     * 设置数据的【季度内第几天】
     * @param seasonDay
     */
    public void setSeasonDay ( Long seasonDay ) {
        this.seasonDay = seasonDay;
    }
    /**
     * 取得数据的【周内第几天】
     */
    public Long getWeekDay ( ) {
        return weekDay;
    }
    /**
     * 设置数据的【周内第几天】
     * @param weekDay
     */
    public void setWeekDay ( Long weekDay ) {
        this.weekDay = weekDay;
    }
    /**
     * For batDate d and yearDay=32 with the rest null, the output is DtoBatDateInfo={batDate=[d],
     * yearDay=[32]}. Absent fields are skipped, not printed as null.
     */
    @Override
    public String toString ( ) {
        StringBuilder sb = new StringBuilder();
        sb.append ("DtoBatDateInfo={");
        if (this.batDate != null) {
            sb.append("batDate=[" + this.batDate.toString() + "]");
        }
        if (this.workday != null) {
            sb.append(", ");
            sb.append("workday=[" + this.workday.toString() + "]");
        }
        if (this.monthEnd != null) {
            sb.append(", ");
            sb.append("monthEnd=[" + this.monthEnd.toString() + "]");
        }
        if (this.yearDay != null) {
            sb.append(", ");
            sb.append("yearDay=[" + this.yearDay.toString() + "]");
        }
        if (this.seasonDay != null) {
            sb.append(", ");
            sb.append("seasonDay=[" + this.seasonDay.toString() + "]");
        }
        if (this.weekDay != null) {
            sb.append(", ");
            sb.append("weekDay=[" + this.weekDay.toString() + "]");
        }
        sb.append ("}");
        return sb.toString();
    }
}
