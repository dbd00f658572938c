/*
 * Serializable traffic violation record with order link, code, cost, time, place, description,
 * status and the car's plate and frame number.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class PeccancyBean implements Serializable{
	/**
	 * Fixed serialization id, so stored or passed copies stay readable by the same id after fields
	 * change.
	 */
	private static final long serialVersionUID = 1435390828376555784L;
	public String orderId;
	public String peccancyId; //违章单id
	public String peccancyCode; //违章代码
	public String peccancyCore; //决定是否需要预先赔付
	
	public String peccancyCost; //违章所要罚款的金额
	public String peccancyTime; //违章时间
	public String peccancyPlace; //违章地址
	public String peccancyDescribe; //违章描述
	

    public String status;//违章状态  0：代查中；1：待处理；
	

	public String plates;
	public String carFrameNum;
	
	/**
	 * Prints all 11 instance fields in declaration order, each in single quotes; a null field
	 * appears as 'null', for example status='null', rather than failing.
	 */
	@Override
	public String toString() {
		return "PeccancyBean{" +
				"orderId='" + orderId + '\'' +
				", peccancyId='" + peccancyId + '\'' +
				", peccancyCode='" + peccancyCode + '\'' +
				", peccancyCore='" + peccancyCore + '\'' +
				", peccancyCost='" + peccancyCost + '\'' +
				", peccancyTime='" + peccancyTime + '\'' +
				", peccancyPlace='" + peccancyPlace + '\'' +
				", peccancyDescribe='" + peccancyDescribe + '\'' +
				", status='" + status + '\'' +
				", plates='" + plates + '\'' +
				", carFrameNum='" + carFrameNum + '\'' +
				'}';
	}
}
