/*
 * A Swing window that loads a list of business object names through m_util, lets the user pick
 * some, and writes one WSDL document per pick into a subfolder, named by getBOType, of the
 * destination folder. The List Objects button fills listModel. Selection changes in lstBOList and
 * the Select All box keep txtFileName in step with the pick. Generate runs doAllValidations first,
 * then asks m_util for a WSDL DOM node per object and hands each node to writeToFile. All handlers
 * run on the Swing event thread, so loading and generation block the window until they return.
 */
package com.garrarix.ow.webservices.wstk;

import com.garrarix.ow.webservices.wstk.about.WSDLGeneratorComponentInfo;
import com.garrarix.ow.webservices.wstk.wsdl.BOAttributes;
import com.garrarix.ow.xmlconnector.dispatcher.FaultException;
import com.garrarix.ow.xmlconnector.dispatcher.IDispatcher;
import com.garrarix.ow.xmlconnector.dispatcher.RequestException;
import com.garrarix.owimpl.webservices.common.XMLHelper;
import com.valmeren.xml.util.NiceW3CDOMWriter;
import com.valmeren.xml.util.W3CDOMWriter;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WSDLGenerator extends JFrame
{

	private IDispatcher iDisp = null;
	/**
	 * Both helpers are created in the constructor only after jbInit returns, so they stay null if
	 * building the window throws.
	 */
	private XMLHelper m_xmlHelper = null;
	private WSTKUtility m_util = null;

	private static final String WSDL_FILE_EXT = ".wsdl";
	/**
	 * Entry filtered out of the loaded list by displayObjectsInList, and the Object text put into
	 * the request built by createRequestNode.
	 */
	private static final String REPOSITORY_OBJECT =
		"http://www.garrarix.com/basis/bac/rep/Repository";
	/**
	 * At most one of these three flags is true at a time; each focus handler sets its own flag and
	 * clears the other two. Cut, Copy, Paste and Select All act on the field whose flag is set.
	 * Clicking a popup item does not clear them, since only the three text fields update the
	 * flags.
	 */
	private boolean txtDestFocused = false;
	private boolean txtFileNameFocused = false;
	private boolean txtEndPointFocused = false;
	/**
	 * Set while listModel is being emptied so that lstBOList_valueChanged ignores the selection
	 * events that the removal fires.
	 */
	private boolean removingListElements = false;

	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JButton cmdGenerate = new JButton();
	JButton cmdAbout = new JButton();
	JButton cmdClose = new JButton();
	JSeparator jSeparator1 = new JSeparator();
	JSeparator jSeparator2 = new JSeparator();
	JPanel pnlBO = new JPanel();
	JScrollPane spnBOList = new JScrollPane();
	JCheckBox chkSelectAll = new JCheckBox();
	/**
	 * Backs lstBOList; every read of the full object list in this class goes through this model,
	 * not through the JList.
	 */
	DefaultListModel listModel = new DefaultListModel();
	JList lstBOList = new JList(listModel);
	JPanel pnlGeneral = new JPanel();
	JLabel lblEndPoint = new JLabel();
	JLabel lblWSDLFileName = new JLabel();
	JTextField txtFileName = new JTextField();
	JTextField txtDestFolder = new JTextField();
	JLabel lblDestFolder = new JLabel();
	JTextField txtEndPoint = new JTextField();
	JButton cmdChooseDestFolder = new JButton();
	ButtonGroup cmdGroup = new ButtonGroup();
	JButton cmdListObjects = new JButton();
	JLabel lblStatusBar = new JLabel();

	/**
	 * Right-click menu shared by the three text fields; populatePopupMenu shows it at the click
	 * point of whichever field was clicked.
	 */
	JPopupMenu editMenu = new JPopupMenu();
	JMenuItem cutOption = new JMenuItem("Cut");
	JMenuItem copyOption = new JMenuItem("Copy");
	JMenuItem pasteOption = new JMenuItem("Paste");
	JMenuItem selctAllOption = new JMenuItem("Select All");

	/**
	 * Builds the components before the helpers, so the window exists even if a helper fails to
	 * initialise; any exception is only printed to standard error.
	 */
	public WSDLGenerator()
	{
		try
		{
			jbInit();
			m_xmlHelper = new XMLHelper();
			m_util = new WSTKUtility();
		} catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Uses absolute positioning: each panel has a null layout and every child gets fixed bounds,
	 * so moving or resizing one control means adjusting the Rectangle values of its neighbours by
	 * hand.
	 */
	private void jbInit() throws Exception
	{
		getContentPane().setLayout(borderLayout1);
		setTitle("SSA Technology Architecture WSDL 1.1 Generator 1.0");
		setSize(new Dimension(426, 435));
		Dimension dim = this.getToolkit().getScreenSize();
		int width = dim.width;
		int height = dim.height;

		// Places the frame around the screen centre using 426 by 481; on a 1024 by 768 screen this
		// gives (1024 - 426) / 2 = 299 and (768 - 481) / 2 = 143.
		this.setLocation((width - 426) / 2, (height - 481) / 2);
		this.setResizable(false);
		// The icon path is relative, so it is resolved against the process working directory, not
		// the class path.
		this.setIconImage(new ImageIcon("resources/wsdlgenerator.gif").getImage());

		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setLayout(null);
		cmdGenerate.setMaximumSize(new Dimension(89, 27));
		cmdGenerate.setMinimumSize(new Dimension(89, 27));
		cmdGenerate.setText("Generate");
		cmdGenerate.setMnemonic('G');
		cmdGenerate.setBounds(new Rectangle(169, 338, 89, 27));
		cmdGenerate.setToolTipText("Generate WSDL File.");
		cmdAbout.setMinimumSize(new Dimension(89, 27));
		cmdAbout.setText("About");
		cmdAbout.setMnemonic('A');
		cmdAbout.setBounds(new Rectangle(40, 338, 89, 27));
		cmdAbout.setToolTipText("About WSDL Generator.");
		cmdClose.setBounds(new Rectangle(298, 338, 89, 27));
		jSeparator1.setBounds(new Rectangle(0, 329, 422, 16));
		jSeparator2.setBounds(new Rectangle(0, 373, 420, 10));
		pnlBO.setLayout(null);
		pnlBO.setBounds(new Rectangle(10, 10, 400, 181));
		spnBOList.setBounds(new Rectangle(13, 22, 372, 115));
		chkSelectAll.setBounds(new Rectangle(313, 147, 79, 22));
		pnlGeneral.setLayout(null);
		pnlGeneral.setBounds(new Rectangle(10, 191, 400, 128));
		lblEndPoint.setText("End Point");
		lblEndPoint.setBounds(new Rectangle(14, 23, 60, 17));
		lblWSDLFileName.setText("WSDL File Name");
		lblWSDLFileName.setBounds(new Rectangle(14, 53, 106, 17));
		txtFileName.setBounds(new Rectangle(132, 51, 252, 23));
		txtFileName.setToolTipText("Name of the WSDL file to be generated.");
		txtDestFolder.setBounds(new Rectangle(132, 81, 222, 24));
		txtDestFolder.setToolTipText("Destination folder, where WSDL file will be generated.");
		lblDestFolder.setText("Destination Folder");
		lblDestFolder.setBounds(new Rectangle(14, 83, 112, 17));

		// Template text shown until the user replaces it; doAllValidations parses whatever is in
		// the field with java.net.URL before generation.
		txtEndPoint.setText("http://<host name>:<port number>/baanws/owx/soapconnector/<site>");

		txtEndPoint.setBounds(new Rectangle(133, 21, 251, 23));
		txtEndPoint.setToolTipText("Enter End Point of web service here.");
		cmdChooseDestFolder.setBounds(new Rectangle(361, 80, 23, 23));
		cmdListObjects.setText("List Objects");
		cmdListObjects.setMnemonic('L');
		cmdListObjects.setToolTipText("Get list of business objects.");
		cmdListObjects.setBounds(new Rectangle(14, 144, 107, 27));
		cmdChooseDestFolder.setToolTipText("");
		cmdChooseDestFolder.setText("...");
		cmdChooseDestFolder.setToolTipText("Choose destination folder.");
		chkSelectAll.setText("Select All");
		chkSelectAll.setMnemonic('S');
		chkSelectAll.setToolTipText("Select all business objects from list.");
		cmdClose.setMnemonic('C');
		cmdClose.setMinimumSize(new Dimension(89, 27));
		cmdClose.setPreferredSize(new Dimension(89, 27));
		cmdClose.setMaximumSize(new Dimension(89, 27));
		cmdClose.setText("Close");
		cmdClose.setToolTipText("Close.");
		lstBOList.setToolTipText("List of business objects.");
		pnlBO.setBorder(BorderFactory.createTitledBorder("Business Objects "));
		pnlGeneral.setBorder(BorderFactory.createTitledBorder("General "));
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		lblStatusBar.setBounds(new Rectangle(5, 380, 408, 20));
		lblStatusBar.setToolTipText("Status bar. ");
		jPanel1.add(cmdAbout, null);
		jPanel1.add(cmdGenerate, null);
		jPanel1.add(cmdClose, null);
		jPanel1.add(jSeparator1, null);
		jPanel1.add(jSeparator2, null);
		jPanel1.add(lblStatusBar, null);
		jPanel1.add(pnlBO, null);
		pnlBO.add(spnBOList, null);
		spnBOList.getViewport().add(lstBOList, null);
		pnlBO.add(chkSelectAll, null);
		pnlBO.add(cmdListObjects, null);
		jPanel1.add(pnlGeneral, null);
		pnlGeneral.add(lblEndPoint, null);
		pnlGeneral.add(lblWSDLFileName, null);
		pnlGeneral.add(txtFileName, null);
		pnlGeneral.add(txtDestFolder, null);
		pnlGeneral.add(lblDestFolder, null);
		pnlGeneral.add(txtEndPoint, null);
		pnlGeneral.add(cmdChooseDestFolder, null);

		spnBOList.getViewport();
		spnBOList.getViewport();

		// Each anonymous listener below only forwards to a handler method of this class, so the
		// behaviour to change lives in those handlers.
		cutOption.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					cutOption_actionPerformed(e);
				}
			});

		copyOption.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					copyOption_actionPerformed(e);
				}
			});

		pasteOption.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					pasteOption_actionPerformed(e);
				}
			});

		selctAllOption.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectAllOption_actionPerformed(e);
				}
			});

		this.addWindowListener(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					this_windowClosing(e);
				}

				public void windowDeiconified(WindowEvent e)
				{
					this_windowDeiconified(e);
				}
			});

		this.addFocusListener(
			new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
					this_focusGained(e);
				}
			});

		// Clicks and selection events both update txtFileName; the click handler also covers a
		// click that leaves nothing selected.
		lstBOList.addMouseListener(
			new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					lstBOList_mouseClicked(e);
				}
			});

		// The three text fields share populatePopupMenu for right clicks and each has its own
		// focus handler that sets the flag the edit menu relies on.
		txtDestFolder.addMouseListener(
			new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					populatePopupMenu(e);
				}
			});

		txtDestFolder.addFocusListener(
			new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
					txtDestFolder_FocusGained(e);
				}
			});

		txtEndPoint.addMouseListener(
			new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					populatePopupMenu(e);
				}
			});

		txtEndPoint.addFocusListener(
			new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
					txtEndPoint_FocusGained(e);
				}
			});

		txtFileName.addMouseListener(
			new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					populatePopupMenu(e);
				}
			});

		txtFileName.addFocusListener(
			new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
					txtFileName_FocusGained(e);
				}
			});

		cmdGenerate.addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					cmdGenerate_actionPerformed(e);
				}
			});

		cmdAbout.addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					cmdAbout_actionPerformed(e);
				}
			});

		cmdChooseDestFolder.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					cmdChooseDestFolder_actionPerformed(e);
				}
			});

		chkSelectAll.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					chkSelectAll_actionPerformed(e);
				}
			});

		cmdClose.addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					cmdClose_actionPerformed(e);
				}
			});

		cmdListObjects.addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					cmdListObjects_actionPerformed(e);
				}
			});

		lstBOList.addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					lstBOList_valueChanged(e);
				}
			});

		// construct the popup menu.
		editMenu.add(cutOption);
		editMenu.add(copyOption);
		editMenu.add(pasteOption);
		editMenu.addSeparator();
		editMenu.add(selctAllOption);
	}

	/**
	 * Entry point: builds the frame and shows it; the list stays empty until List Objects is
	 * pressed.
	 */
	public static void main(String[] args)
	{
		WSDLGenerator main = new WSDLGenerator();
		main.setVisible(true);
	}

	void cmdAbout_actionPerformed(ActionEvent e)
	{
		WSDLGeneratorComponentInfo aboutInfo = new WSDLGeneratorComponentInfo();
		StringBuffer sb = new StringBuffer();

		sb.append("WSDL Generator\n\n");
		sb.append("Version :          ").append(aboutInfo.getVersion()).append("\n");
		sb.append("Patch Level :   ").append(aboutInfo.getPatchLevel()).append("\n\n");
		sb.append(aboutInfo.getCopyrightMessage());

		JOptionPane p = new JOptionPane();
		JOptionPane.showMessageDialog(this, sb.toString(), "About WSDL Generator", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Generates one WSDL file per chosen object. The cursor is reset to default on every return
	 * path, including each error exit.
	 */
	void cmdGenerate_actionPerformed(ActionEvent e)
	{
		lblStatusBar.setText("Generating WSDL files...");

		JOptionPane p = new JOptionPane();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// doAllValidations may show its own dialogs and create the destination folder; when it
		// returns false nothing is generated.
		if(doAllValidations())
		{
			Node wsdlNode;

			wsdlNode = null;

			Object selectedBOs[];

			// With Select All checked every element of listModel is used regardless of the JList
			// selection; otherwise getSelectedValues returns the picked names in ascending index
			// order.
			if(chkSelectAll.isSelected() == true)
			{
				selectedBOs = new Object[listModel.getSize()];

				for(int i = 0; i < listModel.getSize(); i++)
				{
					selectedBOs[i] = listModel.elementAt(i);
				}
			} else
			{
				selectedBOs = lstBOList.getSelectedValues();
			}

			// With more than one object the file name field is ignored and default names from
			// getFileName are used, so existing files are overwritten without asking.
			if(selectedBOs.length > 1)
			{
				JOptionPane.showMessageDialog(this, "WSDL files with default names will be generated.\nExisting files will be overwritten.", "Warning", JOptionPane.ERROR_MESSAGE);
			}

			int selBOLen = selectedBOs.length;
			int count = 0;
			// Integer share per object, for example 100 / 3 = 33; doAllValidations has already
			// ensured at least one object, so the divisor is never zero.
			int percentage = 100 / selBOLen;

			for(int i = 0; selBOLen > i; i++)
			{
				count = count + percentage;
				// The end point text is passed untrimmed, although doAllValidations checked the
				// trimmed form.
				BOAttributes boAttr = new BOAttributes(selectedBOs[i].toString(), m_util.getBackEndType(getBOType()), txtEndPoint.getText());
				wsdlNode = null;

				// Any failure while generating one object stops the whole run; objects later in
				// the array are not processed and the completion message is not shown.
				try
				{
					wsdlNode = m_util.generateWSDL(boAttr);
				} catch(RequestException e1)
				{
					JOptionPane.showMessageDialog(this, e1.getMessage(), "Error !", JOptionPane.ERROR_MESSAGE);
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					return;
				} catch(FaultException fex)
				{
					// Shows the text of the first faultstring element found in the fault DOM.
					JOptionPane.showMessageDialog(this, fex.getFault().getElementsByTagName("faultstring").item(0).getFirstChild().getNodeValue(), "Error !", JOptionPane.ERROR_MESSAGE);
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					return;
				} catch(ClassNotFoundException fex1)
				{
					JOptionPane.showMessageDialog(this, fex1.getMessage(), "Error !", JOptionPane.ERROR_MESSAGE);
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					return;
				} catch(Exception e1)
				{
					JOptionPane.showMessageDialog(this, e1.getMessage(), "Error !", JOptionPane.ERROR_MESSAGE);
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					return;
				}

				String boType = getBOType();
				String selectedDir = "";
				int intYesNo = 0;
				String fileName = "";
				selectedDir = txtDestFolder.getText();
				String tmpFileName = "";


				// Single-object path, decided by the JList selection count. A one-element list
				// with Select All checked also lands here, because checking the box selects that
				// one index.
				if(lstBOList.getSelectedIndices().length == 1)
				{
					fileName = txtFileName.getText();

					if(txtFileName.getText().trim().equals(""))
					{
						JOptionPane.showMessageDialog(this, "WSDL File name not entered, default name will be generated.", "Warning !", JOptionPane.WARNING_MESSAGE);
						fileName = getFileName(selectedBOs[i].toString());
						txtFileName.setText(fileName);
					}

					// Same path writeToFile will build: destination, then the getBOType subfolder,
					// then the file name.
					tmpFileName = selectedDir + File.separator + getBOType() + File.separator + fileName;
					File wsdlFile = new File(tmpFileName);

					// intYesNo stays 0, which equals JOptionPane.YES_OPTION, when the file does
					// not exist. Closing the question dialog returns CLOSED_OPTION, which is not
					// NO_OPTION, so the file is then overwritten.
					if(wsdlFile.exists() == true)
					{
						intYesNo = JOptionPane.showConfirmDialog(this, "WSDL file " + "\"" + tmpFileName + "\"" + "already exists, do you want to overwrite ?", "Question !", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					}

					if(intYesNo == JOptionPane.NO_OPTION)
					{
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						return;
					}

					try
					{
						if(!writeToFile(wsdlNode, selectedDir, fileName))
						{
							setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
							return;
						}
					} catch(Exception e2)
					{
						JOptionPane.showMessageDialog(this, "Error writing Generated WSDL to a file.\n" + e2.getMessage(), "Error !", JOptionPane.ERROR_MESSAGE);
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						return;
					}

				} else
				{
					// Multi-object path: a write failure is reported and the loop moves on to the
					// next object, so the final completed message can appear even when some files
					// were not written.
					fileName = getFileName(selectedBOs[i].toString());

					if(boType.trim().equals(""))
					{
						JOptionPane.showMessageDialog(this, "Please select one of the Interface Type.", "Error !", JOptionPane.ERROR_MESSAGE);
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						return;
					}

					try
					{
						if(!writeToFile(wsdlNode, selectedDir, fileName))
						{
							continue;
						}
					} catch(Exception e1)
					{
						JOptionPane.showMessageDialog(this, "Error writing Generated WSDL to a file.\n" + e1.getMessage(), "Error !", JOptionPane.ERROR_MESSAGE);
						continue;
					}
				}

				// Updated only after a successful write, so a skipped object leaves the previous
				// count showing.
				lblStatusBar.setText((i + 1) + " out of " + selectedBOs.length + " wsdl files are generated");
			}

			JOptionPane.showMessageDialog(this, "WSDL Generation completed.", "Information", JOptionPane.INFORMATION_MESSAGE);
			lblStatusBar.setText("WSDL Generation completed. ");
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} else
		{
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Constant used as the subfolder name, in file names built by chkSelectAll_actionPerformed,
	 * and as the argument to m_util.getBackEndType.
	 */
	private String getBOType()
	{

		return "BOI";
	}

	/**
	 * Ends the whole JVM, not just this frame.
	 */
	void cmdClose_actionPerformed(ActionEvent e)
	{
		System.exit(0);
	}

	/**
	 * Any click on a non-empty list unchecks Select All. Several selected rows lock the file name
	 * field empty; otherwise the field becomes editable and shows the default name of the selected
	 * row.
	 */
	void lstBOList_mouseClicked(MouseEvent e)
	{
		if(listModel.size() > 0)
		{
			if(chkSelectAll.isSelected())
			{
				chkSelectAll.setSelected(false);
			}

			if(lstBOList.getSelectedIndices().length > 1)
			{
				txtFileName.setText("");
				txtFileName.setEditable(false);
			} else
			{
				txtFileName.setEditable(true);
				Object boName = lstBOList.getSelectedValue();
				// nothing is selected after a click that clears the selection
				if(boName != null)
				{
					String tempName = getFileName(boName.toString());
					txtFileName.setText(tempName);
				}
			}
		}
	}

	/**
	 * isMetaDown is true for the right mouse button on a MouseEvent, so only right clicks open the
	 * edit menu.
	 */
	void populatePopupMenu(MouseEvent e)
	{
		if(e.isMetaDown())
		{
			editMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * Checking selects every row and locks the file name field; unchecking clears the whole
	 * selection and unlocks it.
	 */
	void chkSelectAll_actionPerformed(ActionEvent e)
	{

		if(chkSelectAll.isSelected())
		{
			txtFileName.setText("");
			txtFileName.setEditable(false);
			// Selecting the range fires lstBOList_valueChanged, which unchecks the box, so the
			// next line sets it back on.
			lstBOList.setSelectionInterval(0, listModel.size() - 1);
			chkSelectAll.setSelected(true);
			lblStatusBar.setText("Select all business objects. ");
		} else
		{
			lstBOList.removeSelectionInterval(0, listModel.size() - 1);

			// After removing the full range nothing is normally selected, so the field is emptied;
			// a single remaining selection would get the name plus getBOType and the .wsdl
			// extension.
			if(lstBOList.getSelectedValues().length == 1)
			{
				txtFileName.setText(lstBOList.getSelectedValue().toString() + "_" + getBOType() + WSDL_FILE_EXT);
			} else
			{
				txtFileName.setText("");
			}

			txtFileName.setEditable(true);
			chkSelectAll.setSelected(false);
			lblStatusBar.setText("");
		}
	}

	/**
	 * Clears the list and reloads it. The final status text is set even when an error dialog was
	 * shown.
	 */
	void cmdListObjects_actionPerformed(ActionEvent e)
	{
		lblStatusBar.setText("Loading business objects... ");
		lblStatusBar.updateUI();
		JOptionPane p = new JOptionPane();
		// The flag brackets only the removal, so selection events from the reload are handled
		// normally.
		removingListElements = true;
		listModel.removeAllElements();
		removingListElements = false;

		try
		{
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// Fails with ClassNotFoundException before any listing if that dispatcher
			// implementation class cannot be loaded.
			Class.forName("com.garrarix.owimpl.xmlconnector.dispatcher.DispatcherImpl");
			displayObjectsInList();
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} catch(ClassNotFoundException cnfEx)
		{
			JOptionPane.showMessageDialog(this, "No Class Found.\n" + cnfEx.getMessage(), "Error !", JOptionPane.ERROR_MESSAGE);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} catch(FaultException fex1)
		{
			// For a fault, the whole fault DOM is serialised with W3CDOMWriter and shown as the
			// message.
			JOptionPane.showMessageDialog(
				this,
				new W3CDOMWriter(fex1.getFault()).toString(),
				"Error !",
				JOptionPane.ERROR_MESSAGE);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} catch(RequestException reqEx)
		{
			JOptionPane.showMessageDialog(this, reqEx.getMessage(), "Error !", JOptionPane.ERROR_MESSAGE);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} catch(Exception ex)
		{
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Error !", JOptionPane.ERROR_MESSAGE);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		lblStatusBar.setText("Loading of business objects completed. ");
	}

	/**
	 * Fetches names from m_util, drops nulls, blank names and REPOSITORY_OBJECT, then adds the
	 * rest to listModel in sorted order. Exceptions are rethrown unchanged to
	 * cmdListObjects_actionPerformed.
	 */
	private void displayObjectsInList() throws FaultException, RequestException, Exception
	{
		String[] fullBOName;
		try
		{

			fullBOName = m_util.getBObjects();

			int fullBONameLength = fullBOName.length;
			String boName = "";
			int count = 0;
			String unsortedNames[] = new String[fullBONameLength];


			// Kept names are packed at the front of unsortedNames and count marks where they end;
			// the tail stays null.
			for(int j = 0; j < fullBONameLength; j++)
			{
				boName = fullBOName[j];

				if(boName != null && !boName.trim().equals("") && !boName.equals(REPOSITORY_OBJECT))
				{
					unsortedNames[count] = boName;
					count++;
				}
			}

			// Sorts only the filled prefix. For example, input {"b", "", REPOSITORY_OBJECT, "a"}
			// gives {"b", "a", null, null} with count 2, then {"a", "b", null, null}.
			Arrays.sort(unsortedNames, 0, count);

			int len = unsortedNames.length;

			for(int int3 = 0; int3 < len; int3++)
			{
				// Skips the null tail left by the filtering.
				if(unsortedNames[int3] != null)
				{
					listModel.addElement(unsortedNames[int3]);
				}
			}

			if(listModel.size() > 0)
			{
				// Selecting the first row fires lstBOList_valueChanged, which fills txtFileName
				// with that row's default file name.
				lstBOList.setSelectedIndex(0);
			}

		} catch(FaultException fex)
		{
			throw fex;
		} catch(RequestException reqEx)
		{
			throw reqEx;
		} catch(Exception ex)
		{
			throw ex;
		}
	}

	/**
	 * Opens a directory-only chooser that starts in the current destination when that path exists,
	 * and writes the chosen directory back into txtDestFolder.
	 */
	void cmdChooseDestFolder_actionPerformed(ActionEvent e)
	{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		JFileChooser jFP = null;

		if(!txtDestFolder.getText().equals(""))
		{
			if(new File(txtDestFolder.getText()).exists())
			{
				jFP = new JFileChooser(txtDestFolder.getText());
			} else
			{
				jFP = new JFileChooser();
			}
		} else
		{
			jFP = new JFileChooser();
		}

		jFP.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int intCancelDlg = jFP.showOpenDialog(this);

		if(intCancelDlg == JFileChooser.APPROVE_OPTION)
		{
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			String dirName = jFP.getCurrentDirectory().getPath();
			String fileName = jFP.getSelectedFile().getName();

			// When the chooser's current directory already ends with a separator, as a root such
			// as "/" does, the name is appended directly, so "/" and "out" give "/out". Otherwise
			// the selected directory's full path is used.
			if(dirName.endsWith(File.separator))
			{
				txtDestFolder.setText(dirName + jFP.getSelectedFile().getName());
			} else
			{
				if(fileName.endsWith(File.separator))
				{
					txtDestFolder.setText(jFP.getSelectedFile().getPath());
				} else
				{
					txtDestFolder.setText(jFP.getSelectedFile().getPath());
				}
			}
		} else
		{
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

	}

	/**
	 * Runs for user selection changes and for programmatic ones such as setSelectedIndex and
	 * setSelectionInterval. It is ignored while the list is empty or being cleared.
	 */
	void lstBOList_valueChanged(ListSelectionEvent e)
	{
		if(listModel.getSize() > 0 && !removingListElements)
		{
			if(chkSelectAll.isSelected())
			{
				chkSelectAll.setSelected(false);
			}

			// Zero selected rows changes nothing here; several rows lock the name field empty; one
			// row fills in its default file name.
			if(lstBOList.getSelectedIndices().length > 1)
			{
				txtFileName.setText("");
				txtFileName.setEditable(false);
			} else if(lstBOList.getSelectedIndices().length == 1)
			{
				txtFileName.setEditable(true);
				Object selValue = lstBOList.getSelectedValue();
				String tempName = getFileName(selValue.toString());
				txtFileName.setText(tempName);
			}
		}
	}

	/**
	 * Closing the window ends the JVM, the same as the Close button.
	 */
	void this_windowClosing(WindowEvent e)
	{
		System.exit(0);
	}

	/**
	 * Builds a standalone request DOM whose root, a namespaced RequestMsg element, holds Object
	 * set to REPOSITORY_OBJECT, Method set to ListObjects, and an ObjectMethodRequest that wraps
	 * an empty ListObjectsRequest element; the root is returned.
	 */
	private Element createRequestNode()
	{
		// Construct DOM
		Document requestDoc = m_xmlHelper.createDocument();

		Element requestMsg =
			requestDoc.createElementNS(
				"http://www.garrarix.com/basis/bac/disp",
				"disp:RequestMsg");
		requestDoc.appendChild(requestMsg);

		Element objectNode = requestDoc.createElementNS("", "Object");
		objectNode.appendChild(requestDoc.createTextNode(REPOSITORY_OBJECT));
		requestMsg.appendChild(objectNode);

		Element methodNode = requestDoc.createElementNS("", "Method");
		methodNode.appendChild(requestDoc.createTextNode("ListObjects"));
		requestMsg.appendChild(methodNode);

		Element omrNode = requestDoc.createElementNS("", "ObjectMethodRequest");
		requestMsg.appendChild(omrNode);

		Element repNode =
			requestDoc.createElementNS(
				"http://www.garrarix.com/basis/bac/rep",
				"rep:ListObjectsRequest");
		omrNode.appendChild(repNode);

		return requestMsg;
	}

	/**
	 * Checks run in a fixed order and the first failure shows its dialog and returns false. The
	 * order is: list non-empty, a selection present, end point non-blank and parseable as a URL,
	 * file name usable, destination non-blank, and destination existing or created on request.
	 */
	private boolean doAllValidations()
	{
		JOptionPane p = new JOptionPane();

		//check if business objects are loaded or not.
		if(listModel.size() == 0)
		{
			JOptionPane.showMessageDialog(this, "No business object found in the list.", "Error !", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		//check for list objects
		// whether user selects atleast one business object or not.
		if(chkSelectAll.isSelected() == false && lstBOList.getSelectedIndices().length == 0)
		{
			JOptionPane.showMessageDialog(this, "No business object selected.", "Error !", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		if(chkSelectAll.isSelected() == true && lstBOList.getSelectedIndices().length == 0)
		{
			JOptionPane.showMessageDialog(this, "No business object selected.", "Error !", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		//check for empty end point
		if(txtEndPoint.getText().trim().equals(""))
		{
			JOptionPane.showMessageDialog(this, "Please enter End Point value.", "Error !", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		// check for valid end point URL that is entered.
		try
		{
			// The URL constructor throws MalformedURLException for text it cannot parse, for
			// example one with no protocol.
			new URL(txtEndPoint.getText().trim());
		} catch(MalformedURLException malEx)
		{
			JOptionPane.showMessageDialog(this, "End Point URL is not valid.", "Error !", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		// check for valid file names.
		if(!txtFileName.getText().trim().equals(""))
		{
			try
			{
				// Checks the name by creating, then deleting, an empty file with it as prefix in the
				// default temporary directory. A name the file system rejects raises IOException.
				File.createTempFile(txtFileName.getText() + "_wsdl", null).delete();
			} catch(IOException io)
			{
				JOptionPane.showMessageDialog(this, "Invalid WSDL file name.", "Error !", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
		}

		//check for empty destination folder.
		if(txtDestFolder.getText().trim().equals(""))
		{
			JOptionPane.showMessageDialog(this,	"Please enter destination folder, where WSDL files will be generated.",	"Error !", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		File destDirFolder = new File(txtDestFolder.getText());

		// check for destination folder exist or not.
		if(!destDirFolder.exists())
		{
			int intChoice =
				JOptionPane.showConfirmDialog(
					this,
					"Destination folder does not exist. Do you want to create ?",
					"Question",
					JOptionPane.YES_NO_OPTION);

			if(intChoice == JOptionPane.YES_OPTION)
			{
				// mkdirs creates any missing parent folders as well, and a false result here
				// aborts generation.
				if(!destDirFolder.mkdirs())
				{
					JOptionPane.showMessageDialog(this, "Could not create destination folder.", "Error !",JOptionPane.INFORMATION_MESSAGE);
					return false;
				}
			} else
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes the pretty-printed DOM to destDir/getBOType/fileName, creating the subfolder when it
	 * is missing. It returns true whenever it returns; any failure comes out as IOException,
	 * including a subfolder that could not be created, because FileWriter then cannot open the
	 * path.
	 */
	private boolean writeToFile(Node wsdlDef, String destDir, String fileName)throws IOException
	{
		String path = "";
		File tmpFile;


		try
		{
			String boType = getBOType();

			path = destDir + File.separator + boType;

			tmpFile = new File(path);

			if(tmpFile.exists() == false)
			{
				tmpFile.mkdirs();
			}

			// FileWriter replaces any existing file at this path and uses the platform default
			// character encoding.
			FileWriter fw = new FileWriter(path + File.separator + fileName);
			try
			{
				fw.write(new NiceW3CDOMWriter(wsdlDef).toString());
				fw.flush();
			} finally
			{
				fw.close();
			}
		} catch(IOException ioEx)
		{
			throw ioEx;
		}
		return true;
	}

	/**
	 * Returns the text after the last '/', or the whole string when there is none, since
	 * lastIndexOf then gives -1 and the substring starts at 0.
	 */
	private String getBOName(String fullName)
	{
		int indexOfS = fullName.lastIndexOf("/");
		return (fullName.substring(indexOfS + 1, fullName.length()));
	}

	private String getFileName(String fullName)
	{
		String fileName = fullName.substring(7, fullName.length()); // remove http://
		String tmpName = fileName.replace('.', '_');
		fileName = tmpName.replace('/', '_');
		return fileName + WSDL_FILE_EXT;
	}

	/**
	 * Puts the selected text of the flagged field on the system clipboard. When there is a
	 * selection, the whole field is emptied, not just the selected part.
	 */
	void cutOption_actionPerformed(ActionEvent e)
	{
		String selectedString = "";

		if(txtEndPointFocused == true)
		{
			selectedString = txtEndPoint.getSelectedText();

			if(selectedString != null)
			{
				txtEndPoint.setText("");
			}
		} else if(txtFileNameFocused == true)
		{
			selectedString = txtFileName.getSelectedText();

			if(selectedString != null)
			{
				txtFileName.setText("");
			}
		} else if(txtDestFocused == true)
		{
			selectedString = txtDestFolder.getSelectedText();

			if(selectedString != null)
			{
				txtDestFolder.setText("");
			}
		}

		// When no field flag is set, the empty string is placed on the clipboard.
		StringSelection copy = new StringSelection(selectedString);
		this.getToolkit().getSystemClipboard().setContents(copy, copy);
	}

	/**
	 * Copies the selection of the field that last gained focus; the field itself is left
	 * unchanged.
	 */
	void copyOption_actionPerformed(ActionEvent e)
	{
		String selectedString = "";

		if(txtEndPointFocused == true)
		{
			selectedString = txtEndPoint.getSelectedText();
		} else if(txtFileNameFocused == true)
		{
			selectedString = txtFileName.getSelectedText();
		} else if(txtDestFocused == true)
		{
			selectedString = txtDestFolder.getSelectedText();
		}

		StringSelection copy = new StringSelection(selectedString);
		this.getToolkit().getSystemClipboard().setContents(copy, copy);
	}

	/**
	 * Replaces the whole text of the flagged field with the clipboard string. If the clipboard is
	 * empty or holds no string, the exception makes it return without changing anything.
	 */
	void pasteOption_actionPerformed(ActionEvent e)
	{
		String selectedString = "";

		try
		{
			selectedString =
				(String) Toolkit.getDefaultToolkit().getSystemClipboard().getContents(
					this).getTransferData(
					DataFlavor.stringFlavor);
		} catch(Exception ex)
		{
			return;
		}

		if(txtEndPointFocused == true)
		{
			txtEndPoint.setText(selectedString);
		} else if(txtFileNameFocused == true)
		{
			txtFileName.setText(selectedString);
		} else if(txtDestFocused == true)
		{
			txtDestFolder.setText(selectedString);
		}
	}

	/**
	 * Selects the full text of the flagged field; with no flag set, nothing happens.
	 */
	void selectAllOption_actionPerformed(ActionEvent e)
	{
		if(txtEndPointFocused == true)
		{
			txtEndPoint.setSelectionStart(0);
			txtEndPoint.setSelectionEnd(txtEndPoint.getText().length());
		} else if(txtFileNameFocused == true)
		{
			txtFileName.setSelectionStart(0);
			txtFileName.setSelectionEnd(txtFileName.getText().length());
		} else if(txtDestFocused == true)
		{
			txtDestFolder.setSelectionStart(0);
			txtDestFolder.setSelectionEnd(txtDestFolder.getText().length());
		}
	}

	void txtDestFolder_FocusGained(FocusEvent e)
	{
		txtDestFocused = true;
		txtEndPointFocused = false;
		txtFileNameFocused = false;
	}

	void txtEndPoint_FocusGained(FocusEvent e)
	{
		txtDestFocused = false;
		txtEndPointFocused = true;
		txtFileNameFocused = false;
	}

	void txtFileName_FocusGained(FocusEvent e)
	{
		txtDestFocused = false;
		txtEndPointFocused = false;
		txtFileNameFocused = true;
	}

	/**
	 * Repaints the frame immediately through its current graphics context when it is restored from
	 * an icon.
	 */
	void this_windowDeiconified(WindowEvent e)
	{
		this.update(this.getGraphics());
	}

	/**
	 * Repaints the frame the same way whenever it gains focus.
	 */
	void this_focusGained(FocusEvent e)
	{
		this.update(this.getGraphics());
	}
}
