package cn.zaldarix.app.net;

/**
 * sessionid过期的 未登陆的 异常
 * **/

public class NoCookieException extends Exception
{

}
