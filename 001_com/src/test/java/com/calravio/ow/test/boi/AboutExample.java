package com.calravio.ow.test.boi;

import java.awt.Robot;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Opens the About dialog of the BOI test tool; the program ends when the dialog is closed. With a
 * file name as argument it writes a picture of the dialog there and closes it.
 */
public class AboutExample
{
	public static void main(final String[] args) throws Exception
	{
		final About[] about = new About[1];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				about[0] = new About(null);
			}
		});
		if (args.length > 0)
		{
			new Thread()
			{
				public void run()
				{
					try
					{
						Robot robot = new Robot();
						robot.delay(1500);
						robot.waitForIdle();
						ImageIO.write(robot.createScreenCapture(about[0].getBounds()), "png", new File(args[0]));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					about[0].dispose();
				}
			}.start();
		}
		// Modal: returns when the dialog is closed.
		about[0].setVisible(true);
		System.exit(0);
	}
}
