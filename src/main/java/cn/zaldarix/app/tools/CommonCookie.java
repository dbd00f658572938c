/*
 * Supplies a fixed JSESSIONID cookie through the Apache HttpClient Cookie interface. Subclasses
 * provide only the value. The domain is the host of UrlValues.BASE_URL and the path is /app/. The
 * cookie has no expiry date and reports itself as never expired, non-persistent, non-secure,
 * version 0 and bound to no ports.
 */
package cn.zaldarix.app.tools;

import cn.zaldarix.app.UrlValues;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

import org.apache.http.cookie.Cookie;

public abstract class CommonCookie implements Cookie{
	
	@Override
	public String getName() {
		
		return "JSESSIONID";
	}
	@Override
	public abstract String getValue() ;
	@Override
	public int getVersion() {
		
		return 0;
	}
	
	@Override
	public String getComment() {
		
		return null;
	}
	@Override
	public String getCommentURL() {
		
		return null;
	}
	@Override
	public Date getExpiryDate() {
		return null;
	}
	@Override
	public boolean isPersistent() {
		
		return false;
	}
	@Override
	public String getDomain() {
		// The host is parsed from BASE_URL again on every call rather than stored.
		URI uri = null;
		try {
			uri = new URI(UrlValues.BASE_URL);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return uri.getHost();
	}
	@Override
	public String getPath() {		
		return "/app/";
	}
	@Override
	public int[] getPorts() {
		return new int[0];
	}
	@Override
	public boolean isSecure() {
		
		return false;
	}
	@Override
	public boolean isExpired(Date date) {
	
		return false;
	}
}
