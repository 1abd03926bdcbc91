/*
 * Builds Streets proxies with Residents and Pets components and compares the XML that
 * prepareForChange, prepareForDelete and prepareForPublish leave. It also checks which components
 * deleteExistingComponent refuses.
 */
package com.calravio.bdeimpl.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The administration of a BDE on the client: what a Change, a Delete and a Publish send, and
 * which components may be deleted.
 */
public class BdeProxyTest {

    /**
     * Key paths, each followed by a semicolon; the prepared XML keeps these fields even when they
     * are unchanged, e.g. code and a changed resident's first.
     */
    private static final String KEYS = ";Streets.code;Streets.Residents.first;";

    private static BdeProxy resident(String first, String salary) throws BdeImplException {
        BdeProxy resident = new BdeProxy("Residents");
        resident.setValue("first", first);
        resident.setValue("salary", salary);
        return resident;
    }

    /** A street as the back-end returns it: nothing changed, residents a and b. */
    private static BdeProxy shownStreet() throws BdeImplException {
        BdeProxy reply = new BdeProxy("Streets");
        reply.setValue("code", "1");
        reply.setValue("name", "N");
        reply.addBde(resident("a", "10"));
        reply.addBde(resident("b", "10"));
        // Loading the reply through replaceContent makes its values count as shown rather than
        // changed, so they are left out of a change.
        BdeProxy street = new BdeProxy("Streets");
        street.replaceContent(reply);
        return street;
    }

    @Test
    public void changeSendsKeysChangesAndActions() throws Exception {
        BdeProxy street = shownStreet();
        street.setValue("number", "7");
        BdeProxyIterator residents = street.listComponents("Residents");
        // The first resident, a, is skipped and stays unchanged; only b gets a new salary.
        residents.nextProxyElement();
        residents.nextProxyElement().setValue("salary", "20");
        BdeProxy created = resident("c", "5");
        BdeProxy rex = new BdeProxy("Pets");
        rex.addValue("name", "rex");
        BdeProxy tom = new BdeProxy("Pets");
        tom.setValue("name", "tom");
        created.addBde(rex);
        created.addBde(tom);
        street.createComponent(created);
        street.deleteComponent(resident("d", "1"));

        street.prepareForChange(KEYS);
        // The unchanged name and resident a are left out. Resident b keeps its key and its changed
        // salary under actionType change, the created resident comes whole with its pets, and the
        // deleted one sends only its key.
        assertEquals("<Streets><code>1</code>"
                + "<Residents actionType=\"change\"><first>b</first><salary>20</salary></Residents>"
                + "<number>7</number>"
                + "<Residents actionType=\"create\"><first>c</first><salary>5</salary>"
                + "<Pets><name>rex</name></Pets><Pets><name>tom</name></Pets></Residents>"
                + "<Residents actionType=\"delete\"><first>d</first></Residents></Streets>",
                street.getRoot().toString());
    }

    @Test
    public void deleteAndPublish() throws Exception {
        BdeProxy street = shownStreet();
        BdeProxy created = resident("c", "5");
        street.createComponent(created);
        // Neither a component created in this proxy nor a separate proxy equal to resident a may
        // be deleted as an existing component.
        BdeProxy[] refused = {created, resident("a", "10")};
        for (int i = 0; i < refused.length; i++) {
            try {
                street.deleteExistingComponent(refused[i]);
                fail("deleted " + i);
            } catch (BdeImplException e) {
            }
        }
        // getComponent returns the shown resident a, which may be deleted; the mark is its
        // actionType attribute.
        street.deleteExistingComponent(street.getComponent("Residents"));
        assertEquals("delete", street.getComponent("Residents").getRoot().getAttribute("actionType"));

        street.prepareForDelete(KEYS);
        // A delete sends only the root's keys, here the code.
        assertEquals("<Streets><code>1</code></Streets>", street.getRoot().toString());

        BdeProxy control = new BdeProxy("PublishControl");
        control.setValue("maxNumberOfObjects", "5");
        control.setValue("destination", "x");
        // The listed names are left out of the returned proxy only; the control keeps destination,
        // as the next assertion shows.
        BdeProxy sent = control.prepareForPublish(new ArrayList(Arrays.asList(new String[] {"destination"})));
        assertEquals("<PublishControl><maxNumberOfObjects>5</maxNumberOfObjects></PublishControl>", sent.getRoot().toString());
        assertEquals("x", control.getValue("destination"));
    }
}
