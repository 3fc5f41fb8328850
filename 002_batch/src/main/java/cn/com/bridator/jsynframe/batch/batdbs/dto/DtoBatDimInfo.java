/*
 * Holds one row of the BAT_DIM_INFO table: a dimension type id, a dimension id and its display
 * name, all three Strings. The class does nothing beyond storing, returning and printing these
 * values. The constructor and setters accept null and empty strings alike.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dto;

import cn.com.bridator.jsynframe.util.DtoBase;

/**
 * DB表BAT_DIM_INFO的DTO类定义
 */
public class DtoBatDimInfo extends DtoBase {
    /**
     * 维度类型
     */
    private String dimTypeId;
    /**
     * 维度分支ID
     */
    private String dimensionId;
    /**
     * 维度分支名称
     */
    private String dimensionName;
    /**
     * 缺省构造方法
     * 在调用本方法后，再调用诸如setXXX()等方法对本类进行初始化
     */
    public DtoBatDimInfo() {
    }

    /**
     * 构造方法
     * @param dimTypeId
     * @param dimensionId
     * @param dimensionName
     */
    public DtoBatDimInfo(String dimTypeId, String dimensionId,
            String dimensionName) {
        // Assigned in the order type, id, name. Swapping dimensionId and dimensionName compiles
        // without error because both are Strings.
        this.dimTypeId = dimTypeId;
        this.dimensionId = dimensionId;
        this.dimensionName = dimensionName;
    }
    /**
     * 取得数据的【维度类型】
     */
    public String getDimTypeId ( ) {
        return dimTypeId;
    }
    /**
     * 设置数据的【维度类型】
     * @param dimTypeId
     */
    public void setDimTypeId ( String dimTypeId ) {
        this.dimTypeId = dimTypeId;
    }
    /**
     * 取得数据的【维度分支ID】
     */
    public String getDimensionId ( ) {
        // Returns the id as stored; no trimming or case change is applied.
        return dimensionId;
    }
    /**
     * 设置数据的【维度分支ID】
     * @param dimensionId
     */
    public void setDimensionId ( String dimensionId ) {
        this.dimensionId = dimensionId;
    }
    /**
     * 取得数据的【维度分支名称】
     */
    public String getDimensionName ( ) {
        return dimensionName;
    }
    /**
     * 设置数据的【维度分支名称】
     * @param dimensionName
     */
    public void setDimensionName ( String dimensionName ) {
        this.dimensionName = dimensionName;
    }
    /**
     * Prints only non-null fields. An empty string is non-null, so dimensionName set to "" still
     * appears as dimensionName=[], while a null name disappears from the output.
     */
    @Override
    public String toString ( ) {
        StringBuilder sb = new StringBuilder();
        sb.append ("DtoBatDimInfo={");
        if (this.dimTypeId != null) {
            sb.append("dimTypeId=[" + this.dimTypeId.toString() + "]");
        }
        if (this.dimensionId != null) {
            sb.append(", ");
            sb.append("dimensionId=[" + this.dimensionId.toString() + "]");
        }
        if (this.dimensionName != null) {
            sb.append(", ");
            sb.append("dimensionName=[" + this.dimensionName.toString() + "]");
        }
        sb.append ("}");
        return sb.toString();
    }
}
