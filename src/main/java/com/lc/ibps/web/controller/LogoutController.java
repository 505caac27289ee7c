/*
 * Ends a user's login state and sends the browser on to a login or logout page. Both request
 * handlers first call clear, which resets the session locale to the current language, removes the
 * CAS assertion attribute and flags the session as logged out. It also evicts the user's cached
 * organization and position entries and deletes two cookies. logout then redirects to the local
 * /logout.htm page, while loginRedirect picks between the configured local login URL and the
 * configured logout URL according to urlOption.
 */
package com.lc.ibps.web.controller;

import com.lc.ibps.api.base.cache.CacheKey;
import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.base.cache.ICacheKeyGenerator;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.controller.BaseController;
import com.lc.ibps.base.web.model.CookieOption;
import com.lc.ibps.base.web.model.UrlOption;
import com.lc.ibps.base.web.util.CookieUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.shiro.web.util.WebUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

@Controller
@RequestMapping("/")
public class LogoutController extends BaseController{
    /**
     * 模拟登录账号session
     */
    private static final String SwitchAccount = "origSwitch";
	@Resource
	private SessionLocaleResolver sessionLocaleResolver;
	/**
	 * Supplies the local flag, the login, logout and success URLs and the client id that
	 * loginRedirect uses.
	 */
	@Resource
    private UrlOption urlOption;
	/**
	 * Its name is the cookie clear deletes next to the switch cookie.
	 */
	@Resource
    private CookieOption cookieOption;
	
	/**
	 * The redirect is written straight to the response, so nothing is rendered from the void
	 * return.
	 */
	@RequestMapping("logout")
    @ResponseBody
	public void logout( HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Cleanup runs before the redirect, so the cookie deletions go out in the same response.
        clear(request, response);
        // 重定向至服务端登录页面  参数redirect_uri 判断是否是app 并且还原地址做重定向
        Map<String, String> queryParams = new HashMap<String, String>();
        // Parameters are forwarded only when redirect_uri is non-blank. For example, a request
        // with redirect_uri=x, client_id=c and response_type=code passes all three on, while a
        // missing or blank redirect_uri leaves the map empty and adds nothing.
        if(StringUtil.isNotBlank(request.getParameter("redirect_uri"))){
            queryParams.put("response_type", request.getParameter("response_type"));
            queryParams.put("client_id", request.getParameter("client_id"));
            queryParams.put("redirect_uri", request.getParameter("redirect_uri"));
        }
        WebUtils.issueRedirect(request, response, "/logout.htm", queryParams);
    }
	
    private void clear(HttpServletRequest request, HttpServletResponse response) {
        // Only the language of the current locale is kept, so a locale such as zh_CN is stored as
        // plain zh.
        String lang = ContextUtil.getLocale().getLanguage();
        Locale curLocale = new Locale(lang);
        sessionLocaleResolver.setLocale(request, response, curLocale);
        // getSession creates a session if none exists, so the logout flag below is always set.
        HttpSession session = request.getSession();
        session.removeAttribute("_const_cas_assertion_");
        session.setAttribute("_is_logout_", "1");
        ICache<PartyEntity> iCache = (ICache)AppUtil.getBean("iCache");
        ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
        // The key is the fixed prefix plus the current account, for example current.org:admin, and
        // the generator's default key is the one deleted from the cache.
        CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.org:" + ContextUtil.getCurrentUserAccount());
        String userKey = cacheKeyVo.getDefKey();
        iCache.delByKey(userKey);
        // Same eviction for the user's cached current position.
        cacheKeyVo = cacheKeyGenerator.generate("current.position:" + ContextUtil.getCurrentUserAccount());
        userKey = cacheKeyVo.getDefKey();
        iCache.delByKey(userKey);
        // Drops the switch cookie and the configured cookie so neither survives the logout.
        CookieUtil.delCookie(SwitchAccount, request, response);
        CookieUtil.delCookie(cookieOption.getName(), request, response);
    }
	
	/**
	 * 重定向到登录界面。
	 * @param request
	 * @param response
	 * @throws Exception 
	 */
	@RequestMapping("loginRedirect")
	public void loginRedirect(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Same cleanup as logout before any redirect is chosen.
		clear(request, response);
		//重定向至服务端登录页面  参数redirect_uri 判断是否是app 并且还原地址做重定向
		if(urlOption.isLocal()){
			 // In local mode the caller's parameters are forwarded under the same non-blank
			 // redirect_uri rule as logout, but to the configured login URL.
			 Map<String, String> queryParams = new HashMap<String, String>();
		     if(StringUtil.isNotBlank(request.getParameter("redirect_uri"))){
		         queryParams.put("response_type", request.getParameter("response_type"));
		         queryParams.put("client_id", request.getParameter("client_id"));
		         queryParams.put("redirect_uri", request.getParameter("redirect_uri"));
		      }
			 WebUtils.issueRedirect(request, response, urlOption.getLoginUrl(), queryParams);
		}else{
			 // Otherwise the browser goes to the configured logout URL with a fixed
			 // authorization-code request: response_type code, this application's client id, and a
			 // redirect_uri made of the base URL plus the success URL, so a base ending in /app
			 // and a success URL /main.htm give .../app/main.htm.
			 Map<String, String> queryParams = new HashMap<String, String>();
	         queryParams.put("response_type", "code");
	         queryParams.put("client_id", urlOption.getClientId());
	         queryParams.put("redirect_uri", AppUtil.getBaseUrl()+urlOption.getSuccessUrl());
			 WebUtils.issueRedirect(request, response, urlOption.getLogoutUrl(), queryParams);
		}
	}
	
}
