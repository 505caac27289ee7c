/*
 * Builds the console pages shown after login: the subsystem chooser, the main frame for the chosen
 * subsystem, the home desktop and a version info page. main loads the user's permitted subsystems
 * as JSON and takes the current one from the request, or selects it automatically when there is
 * exactly one. It checks that this subsystem is in the permitted list, and only then switches the
 * view to the main page with user, avatar, unread counts and version flag. Every earlier exit
 * returns the chooser page instead. saveCurrSys completes that loop: it writes the chosen
 * subsystem to a cookie and redirects back to main.htm, and getMainUrl maps the ui.style property
 * to the main view.
 */
package com.lc.ibps.web.controller;

import com.lc.ibps.api.auth.service.ISubSysQueryService;
import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.common.mail.service.OutMailService;
import com.lc.ibps.api.org.service.IPartyRoleService;
import com.lc.ibps.auth.common.utils.SubSystemUtil;
import com.lc.ibps.auth.shiro.authz.ShiroAuthorizationInfo;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.controller.BaseController;
import com.lc.ibps.base.web.model.UrlOption;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.common.desktop.repository.DesktopMyLayoutRepository;
import com.lc.ibps.common.msg.repository.InnerMessageRepository;
import com.lc.ibps.org.auth.persistence.entity.SubSystemPo;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/platform/console/")
public class MainController extends BaseController {
	/**
	 * Queried for the user's permitted subsystems as JSON, filtered to parents in tree mode, and
	 * for one subsystem by id.
	 */
	@Resource
	private ISubSysQueryService subSysQueryService;
	@Resource
	private IPartyRoleService roleService;
	/**
	 * Provides the stored desktop HTML that home passes to its view.
	 */
	@Resource
	private DesktopMyLayoutRepository desktopMyLayoutRepository;

	/**
	 * Source of the unread inner-message count on the main page.
	 */
	@Resource
	private InnerMessageRepository innerMessageRepository;

	/**
	 * Source of the mail count on the main page.
	 */
	@Resource
	private OutMailService outMailService;
	/**
	 * Only its logout URL is used, handed to the main view as logout.
	 */
	@Resource
    private UrlOption urlOption;
	/**
	 * 选择系统页面。
	 */
	private static final String choiceSubSystemUrl = "/platform/console/choiceSubSystem.jsp";

	/**
	 * The two main-page views that getMainUrl chooses between.
	 */
	private static final String mainDefaultUrl = "/platform/console/main.jsp";
	private static final String mainExtendUrl = "/platform/console/mainExtend.jsp";

	/**
	 * A request path rather than a view; saveCurrSys redirects to it under the context path.
	 */
	private static final String mainHtm="/platform/console/main.htm";

	/**
	 * 首页桌面页面。
	 */

	private static final String homeUrl="/platform/console/home.jsp";

    /**
     * 从配置文件中取得主页面地址。
     */
    public String getMainUrl() {
        // ui.style defaults to default, and any value other than default or extend (compared
        // ignoring case) also ends at main.jsp, because mainPage starts there.
        String uiStyle = AppUtil.getProperty("ui.style", "default");
        String mainPage = mainDefaultUrl;
        if("default".equalsIgnoreCase(uiStyle)){
            mainPage = mainDefaultUrl;
        }
        else if("extend".equalsIgnoreCase(uiStyle)){
           mainPage = mainExtendUrl;
        }
        return  mainPage;
    }


	/**
	 * 进入主页面。
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("main")
	public ModelAndView main(HttpServletRequest request, HttpServletResponse response) {
		// The chooser is the fallback view, so every early return below leaves the user on
		// subsystem selection.
		ModelAndView mv = new ModelAndView(choiceSubSystemUrl);
		ShiroAuthorizationInfo curUser = (ShiroAuthorizationInfo) ContextUtil.getCurrentUser();
		// Without a current user the chooser is returned with no data.
		if (BeanUtils.isEmpty(curUser)) {
			return mv;
		}
        // 是否开放注册
        mv.addObject("registerEnabled", AppUtil.getProperty("register.enabled", "false"));
        // 获取该用户有权限的子系统列表
		String subsystemListsstr = subSysQueryService.getSubsystemListByUser(curUser.isSuper(),curUser.getAccount());
		List<SubSystemPo> subsystemLists = JacksonUtil.getDTOList(subsystemListsstr, SubSystemPo.class);
		// 子系统列表
		String subsystemListstr = null;
		List<SubSystemPo> subsystemList = new ArrayList<SubSystemPo>();
		// Boolean.valueOf yields true only for the text true, ignoring case. In tree mode only the
		// entries the service filters out as parents are listed.
		boolean isTree = Boolean.valueOf(AppUtil.getProperty("auth.subsys.display.show", "false"));
		if (isTree) {
			// 父节点
			subsystemListstr = subSysQueryService.getFilterParent(subsystemListsstr);
			List<SubSystemPo> subsystems = JacksonUtil.getDTOList(subsystemListstr, SubSystemPo.class);
			subsystemList.addAll(subsystems);
			mv.addObject("subsystemList", subsystemList);
		} else {
			// In flat mode an empty permission list returns the chooser before subsystemList is
			// added.
			if(BeanUtils.isEmpty(subsystemLists)){
				return mv;
			}
			for (SubSystemPo subSystemPo : subsystemLists) {
				subsystemList.add(subSystemPo);
			}
			mv.addObject("subsystemList", subsystemList);
		}
		// 没有任何子系统权限
		if (BeanUtils.isEmpty(subsystemList)) {
			// In tree mode this catches a filtered list that came back empty.
			return mv;
		}
		// 获取当前的子系统
		SubSystemPo curSubsystem = SubSystemUtil.getCurrentSystem(request);
		// With no current subsystem and exactly one permitted, that one is selected automatically;
		// with two or more the user must choose.
		if (curSubsystem == null) {
			// 如果有一个子系统，则默认选择
			if (subsystemList.size() == 1) {
				curSubsystem = subsystemList.get(0);
				// The object returned by setCurrentSystem replaces the list entry as the current
				// subsystem.
				curSubsystem = SubSystemUtil.setCurrentSystem(curSubsystem, request, response);
			}
		}
		if (curSubsystem == null) {
			// 无法获取系统设置，则选择系统设置选择（即子系统列表）
			return mv;
		}

		// The subsystem taken from the request is checked against this user's list before the main
		// page is shown.
		boolean hasCurSubsystem = hasCurSubsystem(subsystemList, curSubsystem);
		if (!hasCurSubsystem) {
			return mv;
		}
		mv.addObject("curSubsystem", curSubsystem).addObject("curUser", curUser).addObject("logout",urlOption.getLogoutUrl());

		// 获取用户头像
		String pictureLoad = "/commons/image/default_use_image.jpg";
		// Falls back to the bundled default image when the user has no photo.
		if (StringUtil.isNotEmpty(curUser.getPhoto())) {
			pictureLoad = curUser.getPhoto();
		}
		mv.addObject("pictureLoad", pictureLoad);
		// 获取未读消息
		int readMsg = 0;
		int outMailMsg = 0;
		// Each count is fetched on its own: a failure is logged and the count stays 0, so the main
		// page still renders.
		try{
			readMsg = innerMessageRepository.getCountMsgByUserId(curUser.getId());
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		try{
			outMailMsg = outMailService.getCountByUserId(curUser.getId());
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		mv.addObject("readMsg", readMsg).addObject("outMailMsg", outMailMsg);
		// Only here, after all checks have passed, does the view change from the chooser to the
		// main page.
		mv.setViewName(getMainUrl());
		// showVer is false when the property is missing or empty; otherwise it is true only for
		// the text true, ignoring case.
		Boolean showVer = BeanUtils.isNotEmpty(AppUtil.getProperty("showVer")) ? Boolean.valueOf(AppUtil.getProperty("showVer")) : false;
		mv.addObject("showVer", showVer);
		return mv;
	}

	/**
	 * Linear search by alias, ignoring case; an empty list gives false.
	 */
	private boolean hasCurSubsystem(List<SubSystemPo> subsystemList, SubSystemPo curSubsystem) {
		boolean hasCurSubsystem = false;
		for (SubSystemPo subsystem : subsystemList) {
			// 子系统别名大小写可能不一致，忽略大小写比较
			if(subsystem.getAlias().equalsIgnoreCase(curSubsystem.getAlias())){
				hasCurSubsystem = true;
				break;
			}
		}
		return hasCurSubsystem;
	}

	@RequestMapping("choiceSubSystem")
	public ModelAndView choiceSubSystem(HttpServletRequest request, HttpServletResponse response) {
		// Shows the full permitted list, without the tree filtering that main applies.
		ModelAndView mv = new ModelAndView(choiceSubSystemUrl);
		ShiroAuthorizationInfo curUser = (ShiroAuthorizationInfo) ContextUtil.getCurrentUser();
		String subsystemListstr = subSysQueryService.getSubsystemListByUser(curUser.isSuper(), curUser.getAccount());
		List<SubSystemPo> subsystemList = JacksonUtil.getDTOList(subsystemListstr, SubSystemPo.class);
		return mv.addObject("subsystemList", subsystemList);
	}

	@RequestMapping("saveCurrSys")
	public void saveCurrSys(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String systemId = RequestUtil.getString(request, "systemId");
		String data = subSysQueryService.get(systemId);
		SubSystemPo subsystem = JacksonUtil.getDTO(data, SubSystemPo.class);
		// An id that resolves to no subsystem throws and writes no cookie; otherwise the cookie is
		// written and the browser is sent back to main.htm.
		if (subsystem != null) {
			SubSystemUtil.writeCookie(subsystem, request, response);
		} else {
			throw new RuntimeException("所选择的系统出错！！！");
		}
		response.sendRedirect(request.getContextPath()  + mainHtm);
	}

	/**
	 * 首页桌面设置。
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("home")
	public ModelAndView home(HttpServletRequest request, HttpServletResponse response){
		// The desktop HTML is looked up by the current subsystem alias and the user id.
		String systemAlias = SubSystemUtil.getCurrentSystemAlias(request);
		DefaultPartyUserPo user = (DefaultPartyUserPo)ContextUtil.getCurrentUser();
		String html = desktopMyLayoutRepository.getMyDesktop(systemAlias, user.getUserId());
		ModelAndView mv = new ModelAndView(homeUrl);
		return mv.addObject("html", html);
	}



	/**
	 * 返回版本信息数据
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("verInfo")
	public ModelAndView verInfo(HttpServletRequest request, HttpServletResponse response) {
		ModelAndView mv = new ModelAndView("/platform/console/verInfo.jsp");
		// Same showVer rule as main; when it is false the page receives none of the cached values.
		Boolean showVer = BeanUtils.isNotEmpty(AppUtil.getProperty("showVer")) ? Boolean.valueOf(AppUtil.getProperty("showVer")) : false;
		if (showVer) {
			ICache cache = AppUtil.getBean(ICache.class);
			// Version and date values are read from the cache under fixed keys and passed to the
			// view unchanged.
			mv.addObject("vfyInfo", cache.getByKey("vfyInfo")).addObject("vfyPubver", cache.getByKey("vfyPubver")).addObject("vfyInnver", cache.getByKey("vfyInnver")).addObject("pubData", cache.getByKey("pubData")).addObject("expData", cache.getByKey("expData")).addObject("showVer", showVer);
		}
		return mv;
	}
}
