package com.garrarix.owtools.ccf.ui.tree;

import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentCategoryContext;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.IdentifierContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.ccf.SOAPConnectorContext;
import com.garrarix.owimpl.fw.ccf.SmartContext;
import com.garrarix.owimpl.fw.ccf.XMLConnectorContext;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Model for use in CCFTree.
 */
public class ConfigurationTreeModel extends DefaultTreeModel
{
    /**
     * Constructs the tree model.
     */
    public ConfigurationTreeModel()
    {
        super(new DefaultMutableTreeNode("Configurations"));
        // The whole tree is built in the constructor from the configurations stored at that
        // moment.
        addConfigurationTypes();
    }

    /**
     * Adds available configuration types and stored configurations.
     */
    private void addConfigurationTypes()
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
        // A failure in any context ends the loop: categories already added stay, later ones are
        // missing, and one dialog is shown.
        try
        {
            // Array order is the order of the category nodes under the root.
            ConfigurationContext[] contexts = new ConfigurationContext[6];
            contexts[0] = BusComponentCategoryContext.getInstance();
            contexts[1] = BusComponentContext.getInstance();
            contexts[2] = LoggingContext.getInstance();
            contexts[3] = AdapterClientContext.getInstance();
            contexts[4] = XMLConnectorContext.getInstance();
            contexts[5] = SOAPConnectorContext.getInstance();

            for (int i = 0; i < contexts.length; i++)
            {
                ConfigurationContext context = contexts[i];
                context.getConfigurationClass();
                // The third argument marks the node kind as used in this class: 1 category, 12
                // identified entry, 21 machine, 22 user, 23 application.
                ConfigurationTreeNode node = new ConfigurationTreeNode(context.toString(), context, 1);
                root.add(node);
                // Any context that is not an IdentifierContext must be a SmartContext, or the cast
                // in addSmart throws.
                if (context instanceof IdentifierContext)
                {
                    addIdentifier(node);
                }
                else
                {
                    addSmart(node);
                }
            }
        }
        catch (OWConfigurationException e)
        {
            JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    /**
     * Adds identified configurations to the given node.
     * 
     * @param categoryNode parent tree node
     * @throws OWConfigurationException exception
     */
    private void addIdentifier(ConfigurationTreeNode categoryNode) throws OWConfigurationException
    {
        // This is the context given when the category node was built.
        IdentifierContext context = (IdentifierContext)categoryNode.getDirectory();
        String[] list = context.list();
        for (int i = 0; i < list.length; i++)
        {
            String configurationName = list[i];
            ConfigurationTreeNode node = new ConfigurationTreeNode(configurationName, context, 12);
            categoryNode.add(node);
        }
    }
    /**
     * Adds configurations to the given category branch.
     * 
     * @param branch category branch
     * @throws OWConfigurationException exception
     */
    private void addSmart(ConfigurationTreeNode branch) throws OWConfigurationException
    {
        SmartContext context = (SmartContext)branch.getDirectory();
        // Order under the category: applications without machine or user, then users with their
        // applications, then machines with theirs. The same application may appear at several
        // levels.
        addApplications(context, branch, null, null);
        addUsers(context, branch, null);
        addMachines(context, branch);
    }
    /**
     * Adds entities of type application of the given context to the given branch.
     * 
     * @param context specific configuration context
     * @param branch branch to which the found configurations are added
     * @param machine machine to get the entities for, if null, all entities are retrieved
     * @param user user to get the entities for, if null, all entities are retrieved
     * @throws OWConfigurationException exception
     */
    private void addApplications(SmartContext context, ConfigurationTreeNode branch, String machine, String user) throws OWConfigurationException
    {
        String[] list = context.listApplications(machine, user);
        for (int i = 0; i < list.length; i++)
        {
            String applicationName = list[i];
            if (!applicationName.equals("_default_"))
            {
                ConfigurationTreeNode node = new ConfigurationTreeNode(applicationName, context, 23);
                branch.add(node);
            }
        }
    }
    /**
     * Adds entities of type user of the given context to the given branch.
     * 
     * @param context specific configuration context
     * @param branch branch to which the found configurations are added
     * @param machine machine to get the entities for, if null, all entities are retrieved
     * @throws OWConfigurationException exception
     */
    private void addUsers(SmartContext context, ConfigurationTreeNode branch, String machine) throws OWConfigurationException
    {
        String[] list = context.listUsers(machine);
        for (int i = 0; i < list.length; i++)
        {
            String userName = list[i];
            // A _default_ user is skipped together with its applications; showAll instead folds
            // them into the parent.
            if (!userName.equals("_default_"))
            {
                ConfigurationTreeNode node = new ConfigurationTreeNode(userName, context, 22);
                branch.add(node);

                // Passing machine limits the user's applications to that machine; null means all
                // machines.
                addApplications(context, node, machine, userName);
            }
        }
    }
    /**
     * Adds entities of type machine of the given context to the given branch,
     * together with their applications and users.
     * 
     * @param context specific configuration context
     * @param branch branch to which the found configurations are added
     * @throws OWConfigurationException exception
     */
    private void addMachines(SmartContext context, ConfigurationTreeNode branch) throws OWConfigurationException
    {
        String[] list = context.listMachines();
        for (int i = 0; i < list.length; i++)
        {
            String machineName = list[i];
            // A _default_ machine is skipped the same way, and its users and applications are left
            // out.
            if (!machineName.equals("_default_"))
            {
                ConfigurationTreeNode node = new ConfigurationTreeNode(machineName, context, 21);
                branch.add(node);

                addApplications(context, node, machineName, null);
                addUsers(context, node, machineName);
            }
        }
    }
    /**
     * Adds all machine, user and application entities of the branch's
     * context to the given branch.<br><br>
     * Unless defaults are included, <i>_default_</i> entries get no
     * node of their own; their children are added to the enclosing node.
     * 
     * @param branch branch to which the found configurations are added
     * @param includeDefaults whether <i>_default_</i> entries are added as nodes
     * @throws OWConfigurationException exception
     */
    private void showAll(ConfigurationTreeNode branch, boolean includeDefaults) throws OWConfigurationException
    {
        SmartContext context = (SmartContext)branch.getDirectory();
        
        String[] machines = context.listMachines();
        for (int i = 0; i < machines.length; i++)
        {
            String machineName = machines[i];
            DefaultMutableTreeNode machineParent = null;
            // Example: with machines "_default_" and "m1" and includeDefaults false, the users of
            // "_default_" go directly under branch, while "m1" gets its own node holding its
            // users.
            if (machineName.equals("_default_") && !includeDefaults)
            {
                machineParent = branch;
            }
            else
            {
                ConfigurationTreeNode ctn = new ConfigurationTreeNode(machineName, context, 21);
                branch.add(ctn);
                machineParent = ctn;
            }
            
            // The literal "_default_" name is still used for the query when its node was folded
            // away.
            String[] users = context.listUsers(machineName);
            for (int j = 0; j < users.length; j++)
            {
                String userName = users[j];
                DefaultMutableTreeNode userParent = null;
                if (userName.equals("_default_") && !includeDefaults)
                {
                    userParent = machineParent;
                }
                else
                {
                    ConfigurationTreeNode ctn = new ConfigurationTreeNode(userName, context, 22);
                    machineParent.add(ctn);
                    userParent = ctn;
                }
                
                String[] applications = context.listApplications(machineName, userName);
                for (int k = 0; k < applications.length; k++)
                {
                    String applicationName = applications[k];
                    ConfigurationTreeNode ctn = null;
                    // Applications are the lowest level, so a folded _default_ application adds
                    // nothing to the tree.
                    if (applicationName.equals("_default_") && !includeDefaults)
                    {
                        ctn = (ConfigurationTreeNode)userParent;
                    }
                    else
                    {
                        ctn = new ConfigurationTreeNode(applicationName, context, 23);
                        userParent.add(ctn);
                    }
                }
            }
        }
    }
}
