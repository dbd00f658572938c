package cn.zaldarix.app.bean;

/*
{
   "status":1,
   "data":[
      {
         "seriesId":"133",
         "seriesName":"奥迪Q5"
      },
      {
         "seriesId":"216",
         "seriesName":"奥迪Q7"
      }
   ]
}
*/

//用户申请 车系列
public class Series {
    public String seriesId;
    public String seriesName;
}
