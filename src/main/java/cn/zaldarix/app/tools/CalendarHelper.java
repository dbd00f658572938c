/*
 * Checks the pickup and return times held in the static MyApplication fields getCarCalendar and
 * rtnCarCalendar, comparing them with the current time and with each other. On a failed check it
 * passes a message to T.showShort, clears the rejected field and returns false. A missing or past
 * pickup clears the return time as well. It returns true only when the pickup is in the future and
 * any return time set is later than it by at least a minute.
 */
package cn.zaldarix.app.tools;

import cn.zaldarix.app.MyApplication;

import java.util.Calendar;
import java.util.Date;

public class CalendarHelper {

    /**
     * 
     * 功能:取车时间和还车时间的合理性验证<p>
     * getCarCalendar>当前时间 <p>
     * rtnCarCalendar>getCarCalendar
     * @return boolean
     */
    public static boolean validCalendar(){
        boolean isValid=false;
        
        // nowCal is the single reference instant for both comparisons against the current time.
        Calendar nowCal= Calendar.getInstance();
        nowCal.setTime(new Date());
        // With no pickup, any return time is discarded too, because a return time only means
        // something relative to a pickup.
        if(MyApplication.getCarCalendar==null){//未设置取车时间
            MyApplication.rtnCarCalendar=null;
            T.showShort("请先设置取车时间");
            return false;
        }
        //当前时间与取车时间的比较
        if(MyApplication.getCarCalendar.compareTo(nowCal)<=0){
            T.showShort("取车时间不合理,请重新设置");
            MyApplication.getCarCalendar=null;
            MyApplication.rtnCarCalendar=null;
            return false;
        }
        //取车时间与还车时间的比较
       if(MyApplication.rtnCarCalendar!=null && MyApplication.rtnCarCalendar.compareTo(MyApplication.getCarCalendar)<=0){
            T.showShort("还车时间不合理,请重新设置");
            MyApplication.rtnCarCalendar=null;
            return false;
        }else if(MyApplication.rtnCarCalendar!=null && MyApplication.rtnCarCalendar.get(Calendar.YEAR)==MyApplication.getCarCalendar.get(Calendar.YEAR)
                                        && MyApplication.rtnCarCalendar.get(Calendar.MONTH)==MyApplication.getCarCalendar.get(Calendar.MONTH)
                                        && MyApplication.rtnCarCalendar.get(Calendar.DAY_OF_MONTH)==MyApplication.getCarCalendar.get(Calendar.DAY_OF_MONTH)
                                        && MyApplication.rtnCarCalendar.get(Calendar.HOUR_OF_DAY)==MyApplication.getCarCalendar.get(Calendar.HOUR_OF_DAY)
                                        && MyApplication.rtnCarCalendar.get(Calendar.MINUTE)==MyApplication.getCarCalendar.get(Calendar.MINUTE)){
           
            T.showShort("还车时间设置不合理, 请重新设置");
            MyApplication.rtnCarCalendar=null;
            return false;
        }else if(MyApplication.rtnCarCalendar!=null && MyApplication.rtnCarCalendar.compareTo(nowCal)<=0){//还车时间与当前时间的比较
            T.showShort("还车时间不合理,请重新设置");
            MyApplication.rtnCarCalendar=null;
            return false;
        }   
        isValid=true;
        
        
        return isValid;
        
    }
}
