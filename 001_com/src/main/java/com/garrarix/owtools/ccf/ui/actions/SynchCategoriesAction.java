/*
 * Creates a BusComponent Category configuration for each category name that a BusComponent
 * configuration references but that does not exist yet, after the user confirms. actionPerformed
 * shows a wait cursor on the tree's root window and walks the categories of each component. It
 * treats an OWConfigurationException from the category lookup as "not present", and then creates
 * and stores that category. Finally it triggers the supplied RefreshAction and reports how many
 * categories were added.
 */
package com.garrarix.owtools.ccf.ui.actions;

import com.garrarix.owimpl.fw.ccf.BusComponentCategoryConfiguration;
import com.garrarix.owimpl.fw.ccf.BusComponentCategoryContext;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

public class SynchCategoriesAction extends AbstractAction
{
	private JTree m_tree;
	/**
	 * Invoked with a null event after the synchronisation so that the tree shows the newly stored
	 * categories.
	 */
	private RefreshAction m_refreshAction;
	
	public SynchCategoriesAction(JTree tree, RefreshAction refreshAction)
	{
		m_tree = tree;
		m_refreshAction = refreshAction;
	
		// We have a small 16x16 image.

		putValue(Action.SMALL_ICON, SMALL_ICON);
		putValue(Action.NAME, "Synchronize BusComponent Categories from BusComponents");
		putValue(Action.SHORT_DESCRIPTION, "Synchronize BusComponent Categories");
		putValue(Action.LONG_DESCRIPTION, "Synchronize BusComponent Categories from BusComponents");
		// Sets the mnemonic you can choose with the keyboard
		// Mnemonic is pressing ALT-S
		putValue(Action.MNEMONIC_KEY, new Integer('S'));
		// Name of the command you can issue
		putValue(Action.ACTION_COMMAND_KEY, "synchronize-command");
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// The root window gets the wait cursor, and the finally block resets it to null in every
		// case, including when the user cancels.
		Component doc = SwingUtilities.getRoot(m_tree);
		doc.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try
		{
			int option = JOptionPane.showConfirmDialog(null, "BusComponent Category configurations will be synchronized" + "\n" + 
				"from all BusComponent configurations.", "Synchronize BusComponent Categories", 
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			
			if (option == JOptionPane.OK_OPTION)
			{
				BusComponentContext context = BusComponentContext.getInstance();
				BusComponentCategoryConfiguration config;
				int n = 0;
				
				String[] buscomps = context.list();
				for (int i = 0; i < buscomps.length; i++)
				{
					String name = buscomps[i];
					String[] categories = BusComponentContext.getInstance().get(name).getCategories();
					for (int j = 0; j < categories.length; j++)
					{
						String category = categories[j];
						// A failed lookup is the only signal that a category is missing; the new
						// configuration's description records the component being scanned.
						try
						{
							BusComponentCategoryContext.getInstance().get(category);
						}
						catch (OWConfigurationException ex)
						{
							// The category doesn't exist yet, so create it
							config = BusComponentCategoryContext.getInstance().create(category);
							config.setDescription("Synchronized from buscomponent: " + name);
							config.store();
							n++;
						}
					}
				}
				
				m_refreshAction.actionPerformed(null);
				JOptionPane.showMessageDialog(null, n + " categories have been added.");
			}
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(null, ex.toString(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			doc.setCursor(null);
		}
	}
	
	private static final Icon SMALL_ICON = new ImageIcon(SynchCategoriesAction.class.getResource("/com/garrarix/owtools/ccf/ui/images/synchronize16.gif"));
}
