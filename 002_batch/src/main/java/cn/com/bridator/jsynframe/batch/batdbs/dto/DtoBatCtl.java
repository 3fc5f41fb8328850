/*
 * Carries one row of the BAT_CTL table: a Long id, a batch date kept as a String, and a runtime
 * identifier. Values go in through the three-argument constructor or through setters after the
 * empty constructor. They are stored without checks, and toString lists whichever of the three are
 * non-null.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dto;

import cn.com.bridator.jsynframe.util.DtoBase;

/**
 * DB表BAT_CTL的DTO类定义
 */
public class DtoBatCtl extends DtoBase {
    /**
     * 续跑标志
     */
    private Long id;
    /**
     * 本批量的批量日期
     */
    private String batDate;
    /**
     * 本批量的日志分区
     */
    private Long runtimeId;
    /**
     * 缺省构造方法
     * 在调用本方法后，再调用诸如setXXX()等方法对本类进行初始化
     */
    public DtoBatCtl() {
    }

    /**
     * 构造方法
     * @param id
     * @param batDate
     * @param runtimeId
     */
    public DtoBatCtl(Long id, String batDate, Long runtimeId) {
        // All three arguments may be null; nothing is validated or defaulted.
        this.id = id;
        this.batDate = batDate;
        this.runtimeId = runtimeId;
    }
    /**
     * 取得数据的【续跑标志】
     */
    public Long getId ( ) {
        // id is a boxed Long, so unboxing an unset value throws NullPointerException.
        return id;
    }
    /**
     * 设置数据的【续跑标志】
     * @param id
     */
    public void setId ( Long id ) {
        this.id = id;
    }
    /**
     * 取得数据的【本批量的批量日期】
     */
    public String getBatDate ( ) {
        return batDate;
    }
    /**
     * 设置数据的【本批量的批量日期】
     * @param batDate
     */
    public void setBatDate ( String batDate ) {
        this.batDate = batDate;
    }
    /**
     * 取得数据的【本批量的日志分区】
     */
    public Long getRuntimeId ( ) {
        return runtimeId;
    }
    /**
     * 设置数据的【本批量的日志分区】
     * @param runtimeId
     */
    public void setRuntimeId ( Long runtimeId ) {
        this.runtimeId = runtimeId;
    }
    /**
     * For id=1, runtimeId=3 and batDate set to a value d, the output is DtoBatCtl={id=[1],
     * batDate=[d], runtimeId=[3]}. A null field is left out entirely rather than printed as null.
     */
    @Override
    public String toString ( ) {
        StringBuilder sb = new StringBuilder();
        sb.append ("DtoBatCtl={");
        if (this.id != null) {
            sb.append("id=[" + this.id.toString() + "]");
        }
        if (this.batDate != null) {
            sb.append(", ");
            sb.append("batDate=[" + this.batDate.toString() + "]");
        }
        if (this.runtimeId != null) {
            sb.append(", ");
            sb.append("runtimeId=[" + this.runtimeId.toString() + "]");
        }
        sb.append ("}");
        return sb.toString();
    }
}
