/*
 * Handles POST /login: LoginProvider turns the request into a ResultMessage, which is written
 * straight to the response body as JSON rather than rendered as a view.
 */
package com.lc.ibps.web.controller;

import com.lc.ibps.base.web.controller.BaseController;
import com.lc.ibps.web.provider.LoginProvider;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 登录
 */
@Controller
@RequestMapping("/")
public class LoginController extends BaseController {
	@Resource
	private LoginProvider loginProvider;

	@RequestMapping(value = "login", method = RequestMethod.POST)
	public void login(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Because the handler is void and writes to the response itself, Spring treats the
		// response as complete.
		writeResultMessage(response.getWriter(), loginProvider.login(request));
	}
}
