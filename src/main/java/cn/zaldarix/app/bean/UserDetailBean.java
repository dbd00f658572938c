/*
 * User profile whose id-card and licence review states are kept as code strings. PIC_STATUS gives
 * a label for each index from 0 to 3, e.g. index 2 is 审核拒绝.
 */
package cn.zaldarix.app.bean;

/**
 * 用户详细信息
 */
public class UserDetailBean {
    // 证件审核状态，下标即状态码 0..3
    public static String[] PIC_STATUS = {"待审核", "审核通过", "审核拒绝", "证件不全"};

    public String name;
    public String gender; // 0:女 1:男
    public String phoneNum;
    public String idStatus;
    public String driverStatus;
    public String idPic;
    public String driverCardPic;
}
