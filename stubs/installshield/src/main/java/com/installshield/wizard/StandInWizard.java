package com.installshield.wizard;

import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.actions.Files;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizardx.panels.GenericUserInputPanel;
import com.installshield.wizardx.panels.GenericUserInputPanelValidator;
import com.installshield.wizardx.panels.InputFieldValidator;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.awt.Frame;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Map;

/**
 * Example for the installer stand-in, playing the installer engine's part: it reads a small wizard
 * description, creates the beans with their properties and conditions, builds them, runs them on
 * the console, and prints what each bean holds afterwards.
 * <pre>
 * StandInWizard [-gui] [-uninstall] &lt;description&gt; [&lt;registry file&gt;]
 * </pre>
 * -uninstall makes the Files actions uninstall; -gui gives the beans a frame for their dialogs.
 * The description has one entry a line ('#' starts a comment):
 * <pre>
 * $D(lib) = dir              what a $D or $P macro gives
 * env.system.NAME = value    an environment variable of the system (or user) level
 * beanId = class             a bean, in wizard order; what belongs to it follows, indented:
 *     property = value       a bean property
 *     condition = class      a condition on the bean; its properties follow, indented deeper
 *     field name = value     an input field of a user input panel; "validator = class" may follow, deeper
 *     validator = class      a validator of a user input panel
 * </pre>
 * Relative names are relative to the working directory; the file service's drive ("\dir\file")
 * is the description's directory.
 */
public class StandInWizard
{
	private final Wizard m_wizard = new Wizard();
	private final SystemUtilService m_systemUtilService = new SystemUtilService();

	public StandInWizard(File description, File registry) throws Exception
	{
		WizardServices services = m_wizard.getServices();
		services.putService("fileService", new FileService(description.getAbsoluteFile().getParentFile()));
		services.putService("systemUtilService", m_systemUtilService);
		services.putService("securityService", new SecurityService());
		services.putService("win32RegistryService", new Win32RegistryService(registry));

		Deque<Object[]> open = new ArrayDeque<Object[]>();
		for (String line : java.nio.file.Files.readAllLines(description.toPath(), StandardCharsets.UTF_8))
		{
			int equals = line.indexOf('=');
			if (line.trim().length() == 0 || line.trim().startsWith("#"))
			{
				continue;
			}
			if (equals < 0)
			{
				throw new IllegalArgumentException(description + ": not understood: " + line);
			}
			int indent = line.length() - line.replaceAll("^\\s+", "").length();
			String key = line.substring(0, equals).trim();
			String value = line.substring(equals + 1).trim();
			while (!open.isEmpty() && (Integer) open.peek()[0] >= indent)
			{
				open.pop();
			}
			Object owner = open.isEmpty() ? null : open.peek()[1];
			Object item = null;
			if (owner == null && key.startsWith("$"))
			{
				services.putValue(key, value);
			}
			else if (owner == null && key.startsWith("env."))
			{
				m_systemUtilService.setEnvironmentVariable(key.substring(key.indexOf('.', 4) + 1), value, key.startsWith("env.user.") ? 2 : 1);
			}
			else if (owner == null)
			{
				WizardBean bean = (WizardBean) create(value);
				bean.setBeanId(key);
				m_wizard.getWizardTree().add(bean);
				item = bean;
			}
			else if (key.equals("condition"))
			{
				item = create(value);
				((WizardBean) owner).addCondition((WizardBeanCondition) item);
			}
			else if (key.startsWith("field "))
			{
				item = ((GenericUserInputPanel) owner).addInputField(key.substring(6).trim(), value);
			}
			else if (key.equals("validator") && owner instanceof GenericUserInputPanel.InputField)
			{
				((GenericUserInputPanel.InputField) owner).setValidator((InputFieldValidator) create(value));
			}
			else if (key.equals("validator"))
			{
				((GenericUserInputPanel) owner).addValidator((GenericUserInputPanelValidator) create(value));
			}
			else
			{
				setProperty(owner, key, value);
			}
			if (item != null)
			{
				open.push(new Object[] { indent, item });
			}
		}
	}

	public Wizard getWizard()
	{
		return m_wizard;
	}

	/**
	 * Builds every bean and condition.
	 *
	 * @return false when a bean canceled the build
	 */
	public boolean build()
	{
		ProductBuilderSupport support = new ProductBuilderSupport();
		for (WizardBean bean : m_wizard.getWizardTree().getBeans())
		{
			if (bean instanceof Files)
			{
				((Files) bean).build(support);
				System.out.println(bean.getBeanId() + ": build categories " + Collections.list(((Files) bean).buildCategories().keys()));
			}
			else
			{
				bean.build(support);
			}
			for (WizardBeanCondition condition : bean.getConditions())
			{
				condition.build(support);
			}
		}
		for (String name : support.getRequiredServices())
		{
			try
			{
				m_wizard.getServices().getService(name);
			}
			catch (ServiceException e)
			{
				System.out.println("Required service " + name + ": not offered by the stand-in.");
			}
		}
		return !support.isBuildCanceled();
	}

	/**
	 * Runs the active beans whose conditions hold, in order, up to the end or to an input panel
	 * whose input is refused.
	 */
	public void run(boolean uninstall) throws ProductException
	{
		ProductActionSupport support = new ProductActionSupport(m_wizard);
		for (WizardBean bean : m_wizard.getWizardTree().getBeans())
		{
			m_wizard.setCurrentBean(bean);
			if (!bean.isActive() || !bean.conditionsMet())
			{
				System.out.println("-- " + bean.getBeanId() + ": skipped (" + (bean.isActive() ? "conditions not met)" : "inactive)"));
				continue;
			}
			System.out.println("-- " + bean.getBeanId());
			if (bean instanceof WizardAction)
			{
				((WizardAction) bean).execute(new WizardBeanEvent(m_wizard));
			}
			else if (bean instanceof Files && uninstall)
			{
				((Files) bean).uninstall(support);
			}
			else if (bean instanceof Files)
			{
				((Files) bean).install(support);
			}
			else if (bean instanceof TextDisplayPanel)
			{
				System.out.println(plain(bean.resolveString(((TextDisplayPanel) bean).getText())));
			}
			else if (bean instanceof GenericUserInputPanel && !((GenericUserInputPanel) bean).validateInput())
			{
				System.out.println("The input of " + bean.getBeanId() + " is refused: the wizard stops.");
				return;
			}
		}
	}

	/**
	 * Prints each bean's own properties and the environment levels.
	 */
	public void printSummary() throws Exception
	{
		System.out.println("== Beans");
		for (WizardBean bean : m_wizard.getWizardTree().getBeans())
		{
			System.out.println(bean.getBeanId() + " (" + bean.getClass().getSimpleName() + (bean.isActive() ? ")" : ", inactive)"));
			for (PropertyDescriptor property : Introspector.getBeanInfo(bean.getClass(), bean.getClass().getSuperclass()).getPropertyDescriptors())
			{
				if (property.getReadMethod() != null)
				{
					System.out.println("    " + property.getName() + " = " + plain(String.valueOf(property.getReadMethod().invoke(bean))));
				}
			}
		}
		for (int level = 1; level <= 2; level++)
		{
			for (Map.Entry<String, String> variable : m_systemUtilService.getLevel(level).entrySet())
			{
				System.out.println("== Environment, " + (level == 1 ? "system: " : "user: ") + variable.getKey() + " = " + variable.getValue());
			}
		}
	}

	private static Object create(String className) throws Exception
	{
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}

	private static void setProperty(Object target, String name, String value) throws Exception
	{
		for (PropertyDescriptor property : Introspector.getBeanInfo(target.getClass()).getPropertyDescriptors())
		{
			if (property.getName().equals(name) && property.getWriteMethod() != null)
			{
				Class<?> type = property.getPropertyType();
				property.getWriteMethod().invoke(target, type == int.class ? Integer.valueOf(value) : type == boolean.class ? Boolean.valueOf(value) : value);
				return;
			}
		}
		throw new IllegalArgumentException(target.getClass().getName() + " has no property " + name + ".");
	}

	/**
	 * The console shows a panel's HTML as plain text.
	 */
	private static String plain(String html)
	{
		return html.replaceAll("(?i)<br>", "\n").replaceAll("<[^>]*>", "");
	}

	public static void main(String[] args) throws Exception
	{
		int first = 0;
		boolean gui = false;
		boolean uninstall = false;
		for (; first < args.length && args[first].startsWith("-"); first++)
		{
			gui |= args[first].equals("-gui");
			uninstall |= args[first].equals("-uninstall");
		}
		if (first >= args.length)
		{
			System.err.println("Usage: StandInWizard [-gui] [-uninstall] <description> [<registry file>]");
			System.exit(2);
		}
		StandInWizard installer = new StandInWizard(new File(args[first]), first + 1 < args.length ? new File(args[first + 1]) : null);
		if (gui)
		{
			installer.m_wizard.setUI(new AWTWizardUI(new Frame("Stand-in installer")));
		}
		if (!installer.build())
		{
			System.out.println("The build was canceled.");
			System.exit(1);
		}
		installer.run(uninstall);
		installer.printSummary();
		System.exit(0);
	}
}
