package com.calravio.bdeimpl.generic;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3.dom.NodeList;
import com.valmeren.xml.dom.ElementImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The client side copy of a Business Data Entity. Values set through the proxy are marked as
 * changed. Components added to it carry an actionType (create, change or delete) that tells the
 * back-end what to do with them. The markers and action types are the 'administration' that
 * the prepareFor methods turn into the request for the back-end.
 */
public class BdeProxy extends BusinessDataEntityImpl {

    private static final String ATTR_ACTION_TYPE = "actionType";
    private static final String ACTION_CREATE = "create";
    private static final String ACTION_CHANGE = "change";
    private static final String ACTION_DELETE = "delete";

    /**
     * Constructor 1 - an empty entity with the provided name.
     * @param rootNodeName
     */
    public BdeProxy(String rootNodeName) {
        super(rootNodeName);
    }

    /**
     * Constructor 2 - the provided element is the entity; it is not copied.
     * @param root
     */
    public BdeProxy(Element root) {
        super(root);
    }

    /**
     * Change the value of the given element and mark it as changed.
     * @see BusinessDataEntityImpl#setValue(String, String)
     */
    public void setValue(String elementTag, String newValue) throws BdeImplException {
        setValueandMark(elementTag, newValue, true);
    }

    /**
     * @return true if the entity has a component with this name
     */
    public boolean hasComponent(String componentName) {
        return findComponents(componentName).getLength() > 0;
    }

    /**
     * Get the first component with this name. The proxy returned shares its element with this
     * entity, so changes made through it change this entity.
     * @exception BdeImplException the entity has no such component
     */
    public BdeProxy getComponent(String componentName) throws BdeImplException {
        NodeList components = findComponents(componentName);
        if (components.getLength() == 0)
            throw new BdeImplException("component '" + componentName + "' not found in '" + getRootName() + "'");
        return new BdeProxy((Element)components.item(0));
    }

    /**
     * Iterate over the components with this name, including those added to be created, changed or
     * deleted that were not sent yet.
     */
    public BdeProxyIterator listComponents(String componentName) {
        return new BdeProxyIterator(findComponents(componentName));
    }

    /**
     * Add a component to be created by the next Change.
     */
    public void createComponent(BdeProxy component) {
        addComponent(component, ACTION_CREATE);
    }

    /**
     * Add a component, identified by its keys, to be changed by the next Change.
     */
    public void changeComponent(BdeProxy component) {
        addComponent(component, ACTION_CHANGE);
    }

    /**
     * Add a component, identified by its keys, to be deleted by the next Change.
     */
    public void deleteComponent(BdeProxy component) {
        addComponent(component, ACTION_DELETE);
    }

    /**
     * Mark a component of this entity to be deleted by the next Change.
     * @exception BdeImplException the component is not one of this entity, or it was added to be
     *            created and so does not exist in the back-end yet
     */
    public void deleteExistingComponent(BdeProxy component) throws BdeImplException {
        Element element = component.getRoot();
        boolean found = false;
        for (Node n = getRoot().getFirstChild(); n != null && !found; n = n.getNextSibling())
            found = n == element;

        if (!found)
            throw new BdeImplException("'" + component.getRootName() + "' is not a component of '" + getRootName() + "'");
        if (ACTION_CREATE.equals(element.getAttribute(ATTR_ACTION_TYPE)))
            throw new BdeImplException("'" + component.getRootName() + "' cannot be deleted: it has not been created yet");
        element.setAttribute(ATTR_ACTION_TYPE, ACTION_DELETE);
    }

    /**
     * Remove the change markers and action types of the entity and all of its components.
     */
    public void stripAllAdministration() {
        strip(getRoot(), true);
    }

    /**
     * Replace the content of this entity by the content of the other one, e.g. the reply of the
     * back-end. The new content has no administration. Nothing changes if the other one is null.
     */
    public void replaceContent(BdeProxy other) {
        if (other == null)
            return;

        Element root = getRoot();
        while (root.getFirstChild() != null)
            root.removeChild(root.getFirstChild());
        while (other.getRoot().getFirstChild() != null)
            root.appendChild(other.getRoot().getFirstChild());
        stripAllAdministration();
    }

    /**
     * Prepare the entity for a Create: all values and components are sent.
     */
    public void prepareForCreate() {
        strip(getRoot(), false);
    }

    /**
     * Prepare the entity for a Change. Of the entity and of the components to be changed only the
     * keys and the changed values are kept, of components to be deleted only the keys, of
     * components to be created everything. A component without action type that holds changes
     * is to be changed; one without changes is left out.
     * @param primaryKeys the keys as paths from the entity, ';' separated, e.g.
     *        "Streets_regtst.streetCode;Streets_regtst.Residents.firstName;"
     */
    public void prepareForChange(String primaryKeys) {
        prepareForChange(getRoot(), getRootName(), keySet(primaryKeys), ACTION_CHANGE);
        strip(getRoot(), false);
    }

    /**
     * Prepare the entity for a Delete: only the keys of the entity are sent.
     * @param primaryKeys the keys, as for prepareForChange
     */
    public void prepareForDelete(String primaryKeys) {
        HashSet keys = keySet(primaryKeys);
        Element root = getRoot();
        for (Node n = root.getFirstChild(); n != null;) {
            Node next = n.getNextSibling();
            if (isComponent(n) || !keys.contains(getRootName() + "." + n.getNodeName()))
                root.removeChild(n);
            n = next;
        }
        strip(root, true);
    }

    /**
     * Prepare the entity for a specific method: all values and components are sent.
     */
    public void prepareForSpecific() {
        strip(getRoot(), false);
    }

    /**
     * Get a copy of the entity to publish, without administration.
     * @param excluded names of the values that are not sent
     * @return the copy; this entity does not change
     */
    public BdeProxy prepareForPublish(ArrayList excluded) {
        Element copy = (Element)getRoot().cloneNode(true);
        for (Node n = copy.getFirstChild(); n != null;) {
            Node next = n.getNextSibling();
            if (excluded.contains(n.getNodeName()))
                copy.removeChild(n);
            n = next;
        }
        strip(copy, true);
        return new BdeProxy(copy);
    }


    private void addComponent(BdeProxy component, String actionType) {
        component.getRoot().setAttribute(ATTR_ACTION_TYPE, actionType);
        addBde(component);
    }

    private void prepareForChange(Element element, String path, HashSet keys, String actionType) {
        for (Node n = element.getFirstChild(); n != null;) {
            Node next = n.getNextSibling();
            String childPath = path + "." + n.getNodeName();
            if (isComponent(n)) {
                Element component = (Element)n;
                String componentAction = component.getAttribute(ATTR_ACTION_TYPE);
                if (componentAction.length() == 0 && actionType.equals(ACTION_CREATE))
                    componentAction = ACTION_CREATE;
                if (componentAction.length() == 0 && hasChanges(component)) {
                    componentAction = ACTION_CHANGE;
                    component.setAttribute(ATTR_ACTION_TYPE, componentAction);
                }
                if (componentAction.length() == 0)
                    element.removeChild(component);
                else
                    prepareForChange(component, childPath, keys, componentAction);
            }
            else if (n instanceof Element && !keys.contains(childPath) && (actionType.equals(ACTION_DELETE)
                    || (actionType.equals(ACTION_CHANGE) && !"true".equals(((Element)n).getAttribute(ATTR_CHANGED))))) {
                element.removeChild(n);
            }
            n = next;
        }
    }

    /**
     * @return true if a value of the component is changed or a component in it has an action type
     */
    private static boolean hasChanges(Element component) {
        for (Node n = component.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element e = (Element)n;
                if ("true".equals(e.getAttribute(ATTR_CHANGED)) || e.getAttribute(ATTR_ACTION_TYPE).length() > 0 || hasChanges(e))
                    return true;
            }
        }
        return false;
    }

    /**
     * A component holds elements; a value holds text or nothing.
     */
    private static boolean isComponent(Node n) {
        return n instanceof Element && n.getFirstChild() instanceof Element;
    }

    /**
     * Remove the change markers, and the action types too if asked, from the element and all
     * elements below it.
     */
    private static void strip(Element element, boolean actionTypes) {
        if (element instanceof ElementImpl) {
            ((ElementImpl)element).getAttributes().remove(ATTR_CHANGED);
            if (actionTypes)
                ((ElementImpl)element).getAttributes().remove(ATTR_ACTION_TYPE);
        }
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element)
                strip((Element)n, actionTypes);
        }
    }

    private NodeList findComponents(String componentName) {
        final Vector found = new Vector();
        for (Node n = getRoot().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(componentName))
                found.add(n);
        }
        return new NodeList() {
            public int getLength() {
                return found.size();
            }
            public Node item(int index) {
                return index >= 0 && index < found.size() ? (Node)found.get(index) : null;
            }
        };
    }

    private static HashSet keySet(String primaryKeys) {
        HashSet keys = new HashSet();
        StringTokenizer st = new StringTokenizer(primaryKeys == null ? "" : primaryKeys, ";");
        while (st.hasMoreTokens())
            keys.add(st.nextToken());
        return keys;
    }
}
