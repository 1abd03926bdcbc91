/*
 * Shows an undecorated window holding the splash image, centred on the screen. showSplash builds
 * and shows the frame, and hideSplash only calls setVisible(false), so the frame is never disposed
 * here.
 */
package com.garrarix.owtools.ccf.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SplashScreen extends JFrame
{
	private static final ImageIcon SPLASH_IMAGE = new ImageIcon(SplashScreen.class.getResource("/com/garrarix/owtools/ccf/ui/images/splash.gif"));

	public void showSplash()
	{
		JPanel content = (JPanel) this.getContentPane();
		this.setUndecorated(true);
		
		content.setBackground(new Color(0,102,229));
		
		int width = 485;
		int height = 314;
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		
		// Centres the fixed 485x314 frame. On a 1920x1080 screen, x is (1920-485)/2 = 717 and y is
		// (1080-314)/2 = 383.
		this.setBounds((screen.width - width) / 2, (screen.height - height) / 2, width, height);
		
		JLabel image = new JLabel(SPLASH_IMAGE);
		content.add(image, BorderLayout.CENTER);
		
		
		String logoimage = "/com/garrarix/owtools/ccf/ui/images/app16.gif";
        String apptitle = "Connect to LDAP Server";
		ImageIcon icon = new ImageIcon(getClass().getResource(logoimage));
        this.setIconImage(icon.getImage());
        this.setTitle(apptitle);
		this.setVisible(true);
	}
	
	public void hideSplash()
	{
		this.setVisible(false);
	}

}
