/*
 * Captcha servlet. Each GET draws a new four-digit code, stores it in the session under
 * SESSION_NAME_CAPTCHA, and returns it drawn on an 80 by 30 PNG. A new request replaces the
 * previous code in the session.
 */
package com.lc.ibps.base.web.servlet;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 验证码图片，验证码存于会话
 */
public class ValidCode extends HttpServlet {
	public static final String SESSION_NAME_CAPTCHA = "validCode";
	private final Random random = new SecureRandom();

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// nextInt(10000) gives 0 to 9999 and %04d zero-pads, so 7 becomes 0007; the code is digits
		// only.
		String code = String.format("%04d", random.nextInt(10000));
		request.getSession().setAttribute(SESSION_NAME_CAPTCHA, code);
		BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		g.setColor(Color.BLUE);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
		g.drawString(code, 10, 23);
		g.dispose();
		response.setContentType("image/png");
		ImageIO.write(image, "png", response.getOutputStream());
	}
}
