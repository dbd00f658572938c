/*
 * Serializable holder of a longitude and latitude pair of doubles.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

//车远程控制相关
public class VehicleControlModle implements Serializable{
    private static final long serialVersionUID =4321179663182192412L;
    
    /**
     * Unset coordinates read as 0.0, not null.
     */
    public double longitude;
    public double latitude;

}
