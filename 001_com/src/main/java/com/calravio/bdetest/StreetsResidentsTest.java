/*
 * Exercises a generated manager for street records, and for the resident entries held in each
 * street, against the backend named by BC, as an ordered JUnit 3 suite. main builds the suite from
 * a fixed list of test names. For each test, setUp opens a fresh manager and tearDown closes it,
 * so a filter, selection, fetch size or time-out set on the manager never carries into the next
 * test, while stored records do. The private helpers list, count and delete records through the
 * manager or through a street's resident list, and turn any BdeException into a test failure. The
 * street tests start from and leave an empty table, while the resident tests share the single
 * street 1000 that getStreet creates or reads back.
 */
package com.calravio.bdetest;

import com.calravio.bde.BdeException;
import com.calravio.bde.BdeToolkit;
import com.calravio.bde.Date;
import com.calravio.bde.DateTime;
import com.calravio.bde.IBdeFilter;
import com.calravio.bde.IBdeMessage;
import com.calravio.bde.IBdeMessageIterator;
import com.calravio.bde.IBdeMessageReference;
import com.calravio.bde.IBdeSelection;
import com.calravio.bdetest.typesafe.Residents;
import com.calravio.bdetest.typesafe.ResidentsIterator;
import com.calravio.bdetest.typesafe.Streets_regtst;
import com.calravio.bdetest.typesafe.Streets_regtstIterator;
import com.calravio.bdetest.typesafe.Streets_regtstManager;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Each instance runs the one test method named in its constructor, and JUnit 3 wraps it in setUp
 * and tearDown. An Assert.fail inside a try block throws AssertionFailedError, which the catch
 * (BdeException) clauses in this class do not intercept.
 */
public class StreetsResidentsTest extends TestCase {

    /**
     * Passed to initialize in setUp. It is static so that the value main takes from args[0]
     * reaches every test instance built afterwards; the default applies when no argument is given.
     */
    private static String BC = "nlbautt1_eooms_095";

    /**
     * Created in setUp and closed in tearDown, so whatever a test configures on it lasts only for
     * that test.
     */
    private Streets_regtstManager m_manager = null;
    /**
     * Shared date and date-time given to new residents; several tests set the same fields again
     * right after with their own values.
     */
    private Date m_justADate = Date.valueOf("2005-09-29");
    private DateTime m_justADatetime = DateTime.valueOf("2005-09-30T12:34:56");

    /**
     * Runs every test method of this class in the text runner, in the order declared: each test
     * starts from the table the one before leaves (new TestSuite(Class) orders them otherwise).
     */
    public static void main(String[] args) {
        // Only the first argument is read; any further arguments are ignored.
        if (args.length > 0) {
            BC = args[0];
        }

        // The order is a precondition. testInitialize empties the table and the street tests
        // assume it is empty. testCreateDeleteResident through testListResidents share street
        // 1000, which the first of them creates. testListStreets removes it, testShowResident
        // creates it again, and testCleanup empties the table.
        String[] tests = { "testInitialize", "testCreateDeleteStreet", "testCreateDeleteStreets_regtst", "testListStreets_regtst",
                "testFilterStreets_regtst", "testShowStreet", "testSelectionStreet", "testChangeStreet", "testCreateDeleteResident",
                "testCreateDeleteResidents", "testListResidents", "testListStreets", "testShowResident", "testChangeResident", "testCleanup" };
        TestSuite suite = new TestSuite();
        for (int i = 0; i < tests.length; i++) {
            suite.addTest(new StreetsResidentsTest(tests[i]));
        }
        TestRunner.run(suite);
    }

    /**
     * JUnit 3 uses name to choose the test method this instance runs.
     */
    public StreetsResidentsTest(String name) {
        super(name);
    }

    /**
     * An initialize failure fails the test before its body runs. Every test starts from the fetch
     * size of 23 unless it sets its own.
     */
    protected void setUp() {
        try {
            m_manager = new Streets_regtstManager();
            m_manager.initialize(BC);
            m_manager.setIteratorFetchSize(23);
        } catch (BdeException e) {
            Assert.fail("initialize failed: " + e.getMessage());
        }
    }

    /**
     * Catches any Exception, not only BdeException, so a failing close is reported as a failure of
     * the test that just ran.
     */
    protected void tearDown() {
        try {
            m_manager.close();
        } catch (Exception e) {
            Assert.fail("close failed: " + e.getMessage());
        }
        m_manager = null;
    }

    /**
     * The getter results are discarded; those calls only have to return without throwing. The
     * cleanup then deletes every stored street, so the tests after this one start from an empty
     * table.
     */
    public void testInitialize() {
        try {
            m_manager.ping();
        } catch (BdeException e) {
            Assert.fail("ping failed: " + e.getMessage());
        }
        m_manager.getIteratorFetchSize();
        m_manager.getTimeOut();
        cleanupStreets_regtst();
        countStreets_regtst(0);
    }

    /**
     * Creates street 123 three times and removes it in between, once by an object carrying only
     * the key and once by the bare code. The count after each step shows that both forms of Delete
     * remove the record. The fourth Create uses a key that is already stored and must throw.
     */
    public void testCreateDeleteStreet() {
        long streetCode = 123;
        String streetName = "streetName";
        String ZIPcode = "ZIP12345";
        long streetNumber = 456;
        try {
            Streets_regtst s123 = new Streets_regtst(streetCode);
            s123.setStreetName(streetName);
            s123.setZIPcode(ZIPcode);
            s123.setStreetNumber(streetNumber);
            m_manager.Create(s123);
        } catch (BdeException e) {
            Assert.fail("Create Streets_regtst failed: " + e.getMessage());
        }
        countStreets_regtst(1);

        try {
            // Only the key is set here, yet the count of 0 that follows shows that Delete finds
            // the record by streetCode alone.
            Streets_regtst s123 = new Streets_regtst(streetCode);
            m_manager.Delete(s123);
        } catch (BdeException e) {
            Assert.fail("Delete Streets_regtst failed: " + e.getMessage());
        }
        countStreets_regtst(0);

        try {
            Streets_regtst s123 = new Streets_regtst(streetCode);
            s123.setStreetName(streetName);
            s123.setZIPcode(ZIPcode);
            s123.setStreetNumber(streetNumber);
            m_manager.Create(s123);
        } catch (BdeException e) {
            Assert.fail("Create Streets_regtst failed: " + e.getMessage());
        }
        countStreets_regtst(1);

        try {
            m_manager.Delete(streetCode);
        } catch (BdeException e) {
            Assert.fail("Delete Streets_regtst failed: " + e.getMessage());
        }
        countStreets_regtst(0);

        try {
            Streets_regtst s123 = new Streets_regtst(streetCode);
            s123.setStreetName(streetName);
            s123.setZIPcode(ZIPcode);
            s123.setStreetNumber(streetNumber);
            m_manager.Create(s123);
        } catch (BdeException e) {
            Assert.fail("Create Streets_regtst failed: " + e.getMessage());
        }
        countStreets_regtst(1);

        // try to create the same one again - should get an exception
        try {
            Streets_regtst s123 = new Streets_regtst(streetCode);
            s123.setStreetName(streetName);
            s123.setZIPcode(ZIPcode);
            s123.setStreetNumber(streetNumber);
            m_manager.Create(s123);

            // Reached only if Create did not throw. The AssertionFailedError from fail is not a
            // BdeException, so it escapes the catch below and fails the test.
            Assert.fail("Create Streets_regtst should have failed failed (record already exists)");
        } catch (BdeException e) {
            // The rejected Create leaves messages on the manager, and checkInformation reads every
            // part of them so that an unreadable message fails the test.
            checkInformation();
        }
        // The rejected duplicate must not have added a record, so the count stays at 1.
        countStreets_regtst(1);

        try {
            m_manager.Delete(streetCode);
        } catch (BdeException e) {
            Assert.fail("Delete Streets_regtst failed: " + e.getMessage());
        }
        countStreets_regtst(0);
    }

    /**
     * Creates codes 1 to 5 with names streetName1 to streetName5, ZIP codes ZIP1 to ZIP5 and
     * numbers 1001 to 1005, then removes them all through the helper.
     */
    public void testCreateDeleteStreets_regtst() {
        countStreets_regtst(0);
        
        int count = 5;
        try {
            for (int i=1; i<=count; i++) {
                Streets_regtst sn = new Streets_regtst(i);
                sn.setStreetName("streetName" + i);
                sn.setZIPcode("ZIP" + i);
                sn.setStreetNumber(1000 + i);
                m_manager.Create(sn);
            }
        } catch (BdeException e) {
            Assert.fail("Create Streets_regtst failed: " + e.getMessage());
        }

        countStreets_regtst(count);
        cleanupStreets_regtst();
        countStreets_regtst(0);
    }

    /**
     * Stores 10 streets and counts them under fetch sizes 10, 5, 2 and 1. It then checks that List
     * with a limit returns exactly that many: List(5) must yield 5 of the 10 both at a fetch size
     * of 3 and at a fetch size of 15.
     */
    public void testListStreets_regtst() {
        countStreets_regtst(0);

        int count = 5;
        int maxcount = 10;
        try {
            for (int i=1; i<=maxcount; i++) {
                Streets_regtst sn = new Streets_regtst(i);
                sn.setStreetName("streetName" + i);
                sn.setZIPcode("ZIP" + i);
                sn.setStreetNumber(1000 + i);
                m_manager.Create(sn);
            }
        } catch (BdeException e) {
            Assert.fail("Create Streets_regtst failed: " + e.getMessage());
        }
        countStreets_regtst(maxcount);

        // Each count must still find all 10 records whatever fetch size is in force.
        m_manager.setIteratorFetchSize(maxcount); countStreets_regtst(maxcount);
        m_manager.setIteratorFetchSize(maxcount/2); countStreets_regtst(maxcount);
        m_manager.setIteratorFetchSize(2); countStreets_regtst(maxcount);
        m_manager.setIteratorFetchSize(1); countStreets_regtst(maxcount);

        try {
            // count - 2 gives a fetch size of 3, below the limit of 5 passed to List.
            m_manager.setIteratorFetchSize(count - 2);
            m_manager.setTimeOut(10000);
            // The argument caps the number of streets returned, so the walk below must stop at 5
            // although 10 are stored.
            Streets_regtstIterator iterator = m_manager.List(count);
            int foundCount = 0;
            while (iterator.hasMoreElements()) {
                iterator.nextElement();
                foundCount++;
            }
            Assert.assertEquals("Number of Streets_regtst is wrong",
                    count, foundCount);
        } catch (BdeException e) {
            Assert.fail("List Streets_regtst failed: " + e.getMessage());
        }

        try {
            // count * 3 gives a fetch size of 15, above both the limit of 5 and the 10 stored
            // streets.
            m_manager.setIteratorFetchSize(count*3);
            m_manager.setTimeOut(10000);
            Streets_regtstIterator iterator = m_manager.List(count);
            int foundCount = 0;
            while (iterator.hasMoreElements()) {
                iterator.nextElement();
                foundCount++;
            }
            Assert.assertEquals("Number of Streets_regtst is wrong",
                    count, foundCount);
        } catch (BdeException e) {
            Assert.fail("List Streets_regtst failed: " + e.getMessage());
        }

        // The table ends empty, but this test does not count to confirm it; the opening count of
        // the next test does.
        cleanupStreets_regtst();
    }

    /**
     * Stores streets numbered 1001 to 1010 with ZIP codes ZIP1 to ZIP10, then sets one filter at a
     * time on the manager and counts. The counting helper walks List, so each count is the number
     * of streets that pass the filter in force.
     */
    public void testFilterStreets_regtst() {
        countStreets_regtst(0);

        int maxcount = 10;
        try {
            for (int i=1; i<=maxcount; i++) {
                Streets_regtst sn = new Streets_regtst(i);
                sn.setStreetName("streetName" + i);
                sn.setZIPcode("ZIP" + i);
                sn.setStreetNumber(1000 + i);
                m_manager.Create(sn);
            }
        } catch (BdeException e) {
            Assert.fail("Create Streets_regtst failed: " + e.getMessage());
        }
        countStreets_regtst(maxcount);
        IBdeFilter filter = null;

        // now test each filter comparison

        // string equality
        filter = BdeToolkit.getDefaultToolkit().createBdeFilter();
        // Exactly one stored street has ZIP5, so the count is 1.
        filter.setExpression(filter.createComparisonEqual(Streets_regtst.ZIPCODE, "ZIP5"));
        m_manager.setFilter(filter); countStreets_regtst(1);

        // numeric comparisons
        filter = BdeToolkit.getDefaultToolkit().createBdeFilter();
        // Comparison values are passed as strings, even for the numeric field. Greater than 1005
        // keeps 1006 to 1010, which is 5 streets. The next filters give 6 (1005 to 1010), 4 (1001
        // to 1004), 5 (1001 to 1005) and 9 (all but 1005).
        filter.setExpression(filter.createComparisonGreater(Streets_regtst.STREETNUMBER, "1005"));
        m_manager.setFilter(filter); countStreets_regtst(5);

        filter = BdeToolkit.getDefaultToolkit().createBdeFilter();
        filter.setExpression(filter.createComparisonGreaterOrEqual(Streets_regtst.STREETNUMBER, "1005"));
        m_manager.setFilter(filter); countStreets_regtst(6);

        filter = BdeToolkit.getDefaultToolkit().createBdeFilter();
        filter.setExpression(filter.createComparisonLess(Streets_regtst.STREETNUMBER, "1005"));
        m_manager.setFilter(filter); countStreets_regtst(4);

        filter = BdeToolkit.getDefaultToolkit().createBdeFilter();
        filter.setExpression(filter.createComparisonLessOrEqual(Streets_regtst.STREETNUMBER, "1005"));
        m_manager.setFilter(filter); countStreets_regtst(5);

        filter = BdeToolkit.getDefaultToolkit().createBdeFilter();
        filter.setExpression(filter.createComparisonNotEqual(Streets_regtst.STREETNUMBER, "1005"));
        m_manager.setFilter(filter); countStreets_regtst(maxcount - 1);

        // compound filters
        filter = BdeToolkit.getDefaultToolkit().createBdeFilter();
        // An OR of two equalities matches streets 1005 and 1006, giving 2.
        filter.setExpression(filter.createLogicalOr(
                filter.createComparisonEqual(Streets_regtst.STREETNUMBER, "1005"),
                filter.createComparisonEqual(Streets_regtst.STREETNUMBER, "1006")));
        m_manager.setFilter(filter); countStreets_regtst(2);

        filter = BdeToolkit.getDefaultToolkit().createBdeFilter();
        // No street number equals both 1005 and 1006, so the AND matches nothing.
        filter.setExpression(filter.createLogicalAnd(
                filter.createComparisonEqual(Streets_regtst.STREETNUMBER, "1005"),
                filter.createComparisonEqual(Streets_regtst.STREETNUMBER, "1006")));
        m_manager.setFilter(filter); countStreets_regtst(0);

        // now test with no filter
        m_manager.setFilter(null); countStreets_regtst(maxcount);

        // The setFilter(null) above removes the filter, as the count of 10 confirms. Without it,
        // the cleanup would list and delete only what the last filter matched, which is nothing.
        cleanupStreets_regtst();
        countStreets_regtst(0);
    }

    /**
     * Every field that Show reads back must equal what Create stored. The long fields go through
     * the long overload of assertEquals, so they are compared exactly.
     */
    public void testShowStreet() {
        long streetCode = 123;
        String streetName = "streetName";
        String ZIPcode = "ZIP12345";
        long streetNumber = 456;
        try {
            Streets_regtst s123 = new Streets_regtst(streetCode);
            s123.setStreetName(streetName);
            s123.setZIPcode(ZIPcode);
            s123.setStreetNumber(streetNumber);
            m_manager.Create(s123);
        } catch (BdeException e) {
            Assert.fail("Create Streets_regtst failed: " + e.getMessage());
        }
        countStreets_regtst(1);

        try {
            Streets_regtst s123 = m_manager.Show(streetCode);

            Assert.assertEquals("streetCode is wrong",
                    streetCode, s123.getStreetCode());
            Assert.assertEquals("streetName is wrong",
                    streetName, s123.getStreetName());
            Assert.assertEquals("ZIPcode is wrong",
                    ZIPcode, s123.getZIPcode());
            Assert.assertEquals("streetNumber is wrong",
                    streetNumber, s123.getStreetNumber());
        } catch (BdeException e) {
            Assert.fail("Show failed: " + e.getMessage());
        }

        try {
            m_manager.Delete(streetCode);
        } catch (BdeException e) {
            Assert.fail("Delete Streets_regtst failed: " + e.getMessage());
        }
        countStreets_regtst(0);
    }

    /**
     * Shows that a selection limits which fields Show fills. With only STREETNAME added, the other
     * two has* methods report the fields as absent. A new selection with nothing added brings all
     * three back, so an empty selection is not treated as selecting nothing.
     */
    public void testSelectionStreet() {
        long streetCode = 123;
        String streetName = "streetName";
        String ZIPcode = "ZIP12345";
        long streetNumber = 456;
        try {
            Streets_regtst s123 = new Streets_regtst(streetCode);
            s123.setStreetName(streetName);
            s123.setZIPcode(ZIPcode);
            s123.setStreetNumber(streetNumber);
            m_manager.Create(s123);
        } catch (BdeException e) {
            Assert.fail("Create Streets_regtst failed: " + e.getMessage());
        }
        countStreets_regtst(1);

        try {
            IBdeSelection selection = BdeToolkit.getDefaultToolkit().createBdeSelection();
            selection.addSelection(Streets_regtst.STREETNAME);
            m_manager.setSelection(selection);

            Streets_regtst s123 = m_manager.Show(streetCode);

            Assert.assertEquals("streetName is not present", 
                    true, s123.hasStreetName());
            Assert.assertEquals("ZIPcode is present", 
                    false, s123.hasZIPcode());
            Assert.assertEquals("streetNumber is present",  
                    false, s123.hasStreetNumber());

            selection = BdeToolkit.getDefaultToolkit().createBdeSelection();
            m_manager.setSelection(selection);

            s123 = m_manager.Show(streetCode);
            Assert.assertEquals("streetName is not present",
                    true, s123.hasStreetName());
            Assert.assertEquals("ZIPcode is not present",
                    true, s123.hasZIPcode());
            Assert.assertEquals("streetNumber is not present",
                    true, s123.hasStreetNumber());

        } catch (BdeException e) {
            Assert.fail("Show failed: " + e.getMessage());
        }
        // Cleared so that the delete and count that finish this test run without a selection.
        m_manager.setSelection(null);

        try {
            m_manager.Delete(streetCode);
        } catch (BdeException e) {
            Assert.fail("Delete Streets_regtst failed: " + e.getMessage());
        }
        countStreets_regtst(0);
    }

    /**
     * Checks an update in three stages: the setters change the object that Show returned, Change
     * leaves those values on the object it was given, and a new Show returns them from the store.
     */
    public void testChangeStreet() {
        long streetCode = 123;
        String streetName = "streetName";
        String ZIPcode = "ZIP12345";
        long streetNumber = 456;
        try {
            Streets_regtst s123 = new Streets_regtst(streetCode);
            s123.setStreetName(streetName);
            s123.setZIPcode(ZIPcode);
            s123.setStreetNumber(streetNumber);
            m_manager.Create(s123);
        } catch (BdeException e) {
            Assert.fail("Create Streets_regtst failed: " + e.getMessage());
        }
        countStreets_regtst(1);

        String streetNewName = "newStreetName";
        String newZIPcode = "NEWZIP";
        long newStreetNumber = 789;
        try {
            Streets_regtst s123 = m_manager.Show(streetCode);
            s123.setStreetName(streetNewName);
            s123.setZIPcode(newZIPcode);
            s123.setStreetNumber(newStreetNumber);

            Assert.assertEquals("streetCode is wrong",
                    streetCode, s123.getStreetCode());
            Assert.assertEquals("streetName is wrong",
                    streetNewName, s123.getStreetName());
            Assert.assertEquals("ZIPcode is wrong",
                    newZIPcode, s123.getZIPcode());
            Assert.assertEquals("streetNumber is wrong",
                    newStreetNumber, s123.getStreetNumber());

            // Writes the edited object back under its unchanged streetCode; the asserts after it
            // check that the local copy still holds the new values.
            m_manager.Change(s123);

            Assert.assertEquals("streetCode is wrong",
                    streetCode, s123.getStreetCode());
            Assert.assertEquals("streetName is wrong",
                    streetNewName, s123.getStreetName());
            Assert.assertEquals("ZIPcode is wrong",
                    newZIPcode, s123.getZIPcode());
            Assert.assertEquals("streetNumber is wrong",
                    newStreetNumber, s123.getStreetNumber());

            // A fresh read proves the values were stored, not just kept in the local object.
            s123 = m_manager.Show(streetCode);
            Assert.assertEquals("streetCode is wrong",
                    streetCode, s123.getStreetCode());
            Assert.assertEquals("streetName is wrong",
                    streetNewName, s123.getStreetName());
            Assert.assertEquals("ZIPcode is wrong",
                    newZIPcode, s123.getZIPcode());
            Assert.assertEquals("streetNumber is wrong",
                    newStreetNumber, s123.getStreetNumber());

        } catch (BdeException e) {
            Assert.fail("Change failed: " + e.getMessage());
        }

        try {
            m_manager.Delete(streetCode);
        } catch (BdeException e) {
            Assert.fail("Delete Streets_regtst failed: " + e.getMessage());
        }
        countStreets_regtst(0);
    }

    /**
     * Works on street 1000 through getStreet and checks how a street's resident list counts edits
     * that Change has not yet sent. A resident created but not yet sent is already listed.
     * Deleting a saved resident makes the local list count 2 until the street is sent and read
     * back.
     */
    public void testCreateDeleteResident() {
        // The test expects street 1000 to hold no residents at this point.
        Streets_regtst s123 = getStreet(1000);
        countStreets_regtst(1);
        countResidents(s123, 0);

        String firstName = "Peter";
        String lastName = "Resident";
        try {
            Residents r1 = s123.createResidents(firstName, lastName);
            r1.setDateOfBirth(m_justADate);
            r1.setDate(m_justADatetime);
            // Counted before Change, so the new resident is already in the local list.
            countResidents(s123, 1);

            m_manager.Change(s123);
        } catch (BdeException e) {
            Assert.fail("Create resident failed: " + e.getMessage());
        }
        countResidents(s123, 1);

        try {
            s123.deleteResidents(firstName, lastName);
            // Before Change, deleting the saved resident makes the local list count 2, not 0.
            countResidents(s123, 2);

            m_manager.Change(s123);
            // Replaces the local copy with the stored street, which must list no residents.
            s123 = m_manager.Show(1000);
        } catch (BdeException e) {
            Assert.fail("Delete resident failed: " + e.getMessage());
        }
        countResidents(s123, 0);

        try {
            Residents r1 = s123.createResidents(firstName, lastName);
            r1.setDateOfBirth(m_justADate);
            r1.setDate(m_justADatetime);

            m_manager.Change(s123);
            // Here the count is 1 after Change without a new Show, and the delete plus Change that
            // follows brings the same object to 0.
            countResidents(s123, 1);

            s123.deleteResidents(firstName, lastName);

            m_manager.Change(s123);
        } catch (BdeException e) {
            Assert.fail("Create/delete resident failed: " + e.getMessage());
        }
        countResidents(s123, 0);

        try {
            Residents r1 = s123.createResidents(firstName, lastName);
            r1.setDateOfBirth(m_justADate);
            r1.setDate(m_justADatetime);

            // try to delete the resident after creating it, but without saving it
            //  - should get an exception
            s123.deleteResidents(r1);
            // deleteResidents on a resident that was created but never sent with Change must
            // throw, which skips this fail and the Change below. If it does not throw, the
            // AssertionFailedError passes through the BdeException catch and fails the test.
            Assert.fail("delete resident should fail.");

            m_manager.Change(s123);
        } catch (BdeException e) {
            // this exception is expected
        }
        // Only the street is counted here; its residents are not checked at the end of this test.
        countStreets_regtst(1);
    }

    /**
     * Creates and deletes residents in batches of 25 on street 1000, checking the list count
     * before and after each Change. The last two batches create and delete the same 25 names
     * before a single Change. The test expects 50 listed entries before that Change and 25 after
     * it, on the object in hand and on a street freshly read with Show.
     */
    public void testCreateDeleteResidents() {
        long streetCode = 1000;
        Streets_regtst s123 = getStreet(streetCode);

        // create the residents
        int maxResidents = 25;
        // maxResidents is 25. Functions run from Programmer0 to Programmer24, and salaries are
        // 30000 + i*100: 30000.00 for i = 0 up to 32400.00 for i = 24.
        try {
            for (int i = 0; i < maxResidents; i++) {
                String firstName = "first" + i;
                String lastName = "last" + i;
                Residents r1 = s123.createResidents(firstName, lastName);
                r1.setDateOfBirth(m_justADate);
                r1.setDate(m_justADatetime);
                r1.setFunction("Programmer" + i);
                r1.setSalary(30000.00 + i*100);
                // These calls set birth date and date a second time, after the shared values set a
                // few lines up.
                Date birthDate = new Date(1980, 12, 31);
                r1.setDateOfBirth(birthDate);
                DateTime date = new DateTime(2005, 8, 26, 23, 59, 59);
                r1.setDate(date);
            }
            m_manager.Change(s123);
        } catch (BdeException e) {
            Assert.fail("Create residents failed: " + e.getMessage());
        }
        // All 25 must be listed after one Change that carries the whole batch.
        countResidents(s123, maxResidents);

        // delete the residents
        try {
            for (int i = 0; i < maxResidents; i++) {
                // The 25 deletions are sent together by the single Change after the loop.
                s123.deleteResidents("first" + i, "last" + i);
            }
            m_manager.Change(s123);
        } catch (BdeException e) {
            Assert.fail("Delete residents failed: " + e.getMessage());
        }
        countResidents(s123, 0);

        // create the residents
        try {
            for (int i = 0; i < maxResidents; i++) {
                String firstName = "first" + i;
                String lastName = "last" + i;
                Residents r1 = s123.createResidents(firstName, lastName);
                r1.setDateOfBirth(m_justADate);
                r1.setDate(m_justADatetime);
            }
            // Counted before Change, so the 25 new residents are already in the local list.
            countResidents(s123, maxResidents);
            m_manager.Change(s123);
        } catch (BdeException e) {
            Assert.fail("Create residents failed: " + e.getMessage());
        }
        countResidents(s123, maxResidents);

        // delete the residents
        cleanupResidents(s123);
        // cleanupResidents deletes each listed resident and sends the deletions with one Change,
        // so the same object must now list 0.
        countResidents(s123, 0);

        // now, create lots and then try to delete them
        try {
            for (int i = 0; i < maxResidents; i++) {
                String firstName = "first" + i;
                String lastName = "last" + i;
                Residents r1 = s123.createResidents(firstName, lastName);
                r1.setDateOfBirth(m_justADate);
                r1.setDate(m_justADatetime);
            }
            countResidents(s123, maxResidents);

            for (int i = 0; i < maxResidents; i++) {
                String firstName = "first" + i;
                String lastName = "last" + i;
                s123.deleteResidents(firstName, lastName);
            }
            // 25 creates plus 25 deletes on names not yet saved give 50 listed entries before
            // Change; the test expects 25 after it.
            countResidents(s123, maxResidents*2);
            m_manager.Change(s123);
        } catch (BdeException e) {
            Assert.fail("Create/delete resident failed: " + e.getMessage());
        }
        countResidents(s123, maxResidents);
        countStreets_regtst(1);

        // now, create and delete them on a freshly read street
        try {
            // The stored street must list 0 residents, even though the local copy above lists 25
            // after its Change. The loop then creates and deletes each name in turn rather than in
            // two passes, and the same counts of 50 and 25 are expected.
            Streets_regtst s123_1 = m_manager.Show(streetCode);
            countResidents(s123_1, 0);
            for (int i = 0; i < maxResidents; i++) {
                String firstName = "first" + i;
                String lastName = "last" + i;
                Residents r1 = s123_1.createResidents(firstName, lastName);
                r1.setDateOfBirth(m_justADate);
                r1.setDate(m_justADatetime);
                s123_1.deleteResidents(firstName, lastName);
            }
            countResidents(s123_1, maxResidents*2);
            m_manager.Change(s123_1);
            countResidents(s123_1, maxResidents);
        } catch (BdeException e) {
            Assert.fail("Create/delete resident failed: " + e.getMessage());
        }
    }

    /**
     * Stores 50 residents on street 1000 in one Change and walks listResidents to the end,
     * expecting all 50. It relies on the street holding none beforehand.
     */
    public void testListResidents() {
        Streets_regtst s123 = getStreet(1000);

        // create the residents
        int maxResidents = 50;
        try {
            for (int i = 0; i < maxResidents; i++) {
                String firstName = "first" + i;
                String lastName = "last" + i;
                Residents r1 = s123.createResidents(firstName, lastName);
                r1.setDateOfBirth(m_justADate);
                r1.setDate(m_justADatetime);
            }
            m_manager.Change(s123);
        } catch (BdeException e) {
            Assert.fail("Create residents failed: " + e.getMessage());
        }
        countResidents(s123, maxResidents);

        // list the residents
        try {
            ResidentsIterator iterator = s123.listResidents();
            int foundCount = 0;
            while (iterator.hasMoreElements()) {
                iterator.nextElement();
                foundCount++;
            }
            Assert.assertEquals("Number of Streets_regtst is wrong",
                    maxResidents, foundCount);
        } catch (BdeException e) {
            Assert.fail("List Streets_regtst failed: " + e.getMessage());
        }

        // Leaves street 1000 stored with no residents; the next test removes it.
        cleanupResidents(s123);
        countResidents(s123, 0);
        countStreets_regtst(1);
    }

    /**
     * Clears every street, including 1000 from the resident tests. It then creates streets 1 to
     * 30, each with four residents first0/last0 to first3/last3 added before Create, so the
     * residents go in with the street. List must return all 30, which is more than the fetch size
     * of 23 set in setUp.
     */
    public void testListStreets() {
        cleanupStreets_regtst();

        long streetCode = 1;
        int maxStreets = 30;
        try {
            for (long i = 0; i < maxStreets; i++) {
                // streetCode + i gives codes 1 to 30 as i runs from 0 to 29.
                Streets_regtst s123 = new Streets_regtst(streetCode + i);
                s123.setStreetName("newStreet");
                int maxResidents = 4;
                for (int j = 0; j < maxResidents; j++) {
                    String firstName = "first" + j;
                    String lastName = "last" + j;
                    Residents r1 = s123.createResidents(firstName, lastName);
                    r1.setDateOfBirth(m_justADate);
                    r1.setDate(m_justADatetime);
                }
                m_manager.Create(s123);
            }
        } catch (BdeException e) {
            Assert.fail("Create Streets + residents failed: " + e.getMessage());
        }

        try {
            Streets_regtstIterator iterator = m_manager.List();
            int foundCount = 0;
            while (iterator.hasMoreElements()) {
                iterator.nextElement();
                foundCount++;
            }
            Assert.assertEquals("Number of Streets_regtst is wrong",
                    maxStreets, foundCount);
        } catch (BdeException e) {
            Assert.fail("List Streets_regtst failed: " + e.getMessage());
        }

        // delete the streets
        try {
            for (long i = 0; i < maxStreets; i++) {
                // Deleting codes 1 to 30 empties the table again, so getStreet in the next test
                // creates street 1000 anew.
                m_manager.Delete(streetCode + i);
            }
        } catch (BdeException e) {
            Assert.fail("Create Streets + residents failed: " + e.getMessage());
        }

    }

    /**
     * Stores one resident with every field set, reads the street back with Show and compares each
     * field. The salary is compared within 0.00001 because it is a double; the date values are
     * compared with their equals.
     */
    public void testShowResident() {
        long streetCode = 1000;
        Streets_regtst s123 = getStreet(streetCode);
        String firstName = "P";
        String lastName = "Resident";
        String function = "Manager";
        double salary = 45678.00;
        Date birthDate = new Date(1980, 12, 31);
        DateTime date = new DateTime(2005, 8, 26, 23, 59, 59);
        try {
            Residents r1 = s123.createResidents(firstName, lastName);
            r1.setDateOfBirth(m_justADate);
            r1.setDate(m_justADatetime);
            r1.setFunction(function);
            r1.setSalary(salary);
            // birthDate and date are set after the shared values two lines up, and they are what
            // the comparison below expects.
            r1.setDateOfBirth(birthDate);
            r1.setDate(date);

            m_manager.Change(s123);
        } catch (BdeException e) {
            Assert.fail("Create resident failed: " + e.getMessage());
        }
        countResidents(s123, 1);

        try {
            s123 = m_manager.Show(streetCode);
            // getResident finds the entry by name pair; null means the street came back from Show
            // without it.
            Residents residents = getResident(s123, firstName, lastName);
            if (residents == null) { 
                Assert.fail("Could not find resident " + firstName + " " + lastName);
            } else {
                Assert.assertEquals("firstName is wrong", firstName, residents.getFirstName());
                Assert.assertEquals("lastName is wrong", lastName, residents.getLastName());
                Assert.assertEquals("function is wrong", function, residents.getFunction());
                Assert.assertEquals("salary is wrong", salary, residents.getSalary(), 0.00001);
                Assert.assertEquals("dateOfBirth is wrong", birthDate, residents.getDateOfBirth());
                Assert.assertEquals("date is wrong", date, residents.getDate());
            }
        } catch (BdeException e) {
            Assert.fail("Create resident failed: " + e.getMessage());
        }
        countResidents(s123, 1);

        try {
            s123.deleteResidents(firstName, lastName);

            m_manager.Change(s123);
        } catch (BdeException e) {
            Assert.fail("Create resident failed: " + e.getMessage());
        }
        countResidents(s123, 0);
        countStreets_regtst(1);
    }

    /**
     * Edits one resident twice and checks each edit three ways: on the edited object, on the
     * street after Change, and on a street read afresh with Show. The first edit goes through
     * changeResidents and the second through an entry found by getResident, so both ways of
     * reaching a resident must carry edits into the store.
     */
    public void testChangeResident() {
        long streetCode = 1000;
        // The previous test left street 1000 stored, so getStreet reads it back with Show rather
        // than creating it.
        Streets_regtst s123 = getStreet(streetCode);
        String firstName = "P";
        String lastName = "Resident";
        String function = "Manager";
        double salary = 45678.00;
        Date birthDate = new Date(1980, 12, 31);
        DateTime date = new DateTime(2005, 8, 26, 23, 59, 59);
        try {
            Residents r1 = s123.createResidents(firstName, lastName);
            r1.setDateOfBirth(m_justADate);
            r1.setDate(m_justADatetime);
            r1.setFunction(function);
            r1.setSalary(salary);
            r1.setDateOfBirth(birthDate);
            r1.setDate(date);

            m_manager.Change(s123);
        } catch (BdeException e) {
            Assert.fail("Create resident failed: " + e.getMessage());
        }
        countResidents(s123, 1);

        String function_2 = "President";
        double salary_2 = 45679.00;
        Date birthDate_2 = new Date(1981, 1, 1);
        DateTime date_2 = new DateTime(2005, 8, 27, 0, 0, 0);
        try {
            // changeResidents looks the resident up by name pair; a null result fails the test
            // here.
            Residents r1 = s123.changeResidents(firstName, lastName);
            if (r1 == null) { 
                Assert.fail("Could not find resident " + firstName + " " + lastName);
            } else {
                Assert.assertEquals("firstName is wrong", firstName, r1.getFirstName());
                Assert.assertEquals("lastName is wrong", lastName, r1.getLastName());
                r1.setFunction(function_2);
                r1.setSalary(salary_2);
                r1.setDateOfBirth(birthDate_2);
                r1.setDate(date_2);
                Assert.assertEquals("firstName is wrong", firstName, r1.getFirstName());
                Assert.assertEquals("lastName is wrong", lastName, r1.getLastName());
                Assert.assertEquals("function is wrong", function_2, r1.getFunction());
                Assert.assertEquals("salary is wrong", salary_2, r1.getSalary(), 0.00001);
                Assert.assertEquals("dateOfBirth is wrong", birthDate_2, r1.getDateOfBirth());
                Assert.assertEquals("date is wrong", date_2, r1.getDate());

                m_manager.Change(s123);

                // Read from the same local street after Change, before any new Show.
                Residents r2 = getResident(s123, firstName, lastName);
                Assert.assertEquals("firstName is wrong", firstName, r2.getFirstName());
                Assert.assertEquals("lastName is wrong", lastName, r2.getLastName());
                Assert.assertEquals("function is wrong", function_2, r2.getFunction());
                Assert.assertEquals("salary is wrong", salary_2, r2.getSalary(), 0.00001);
                Assert.assertEquals("dateOfBirth is wrong", birthDate_2, r2.getDateOfBirth());
                Assert.assertEquals("date is wrong", date_2, r2.getDate());

                // A fresh read shows the edit was stored, not only kept locally.
                s123 = m_manager.Show(streetCode);
                Residents r3 = getResident(s123, firstName, lastName);
                if (r3 == null) {
                    Assert.fail("Could not find resident " + firstName + " " + lastName);
                } else {
                    Assert.assertEquals("firstName is wrong", firstName, r3.getFirstName());
                    Assert.assertEquals("lastName is wrong", lastName, r3.getLastName());
                    Assert.assertEquals("function is wrong", function_2, r3.getFunction());
                    Assert.assertEquals("salary is wrong", salary_2, r3.getSalary(), 0.00001);
                    Assert.assertEquals("dateOfBirth is wrong", birthDate_2, r3.getDateOfBirth());
                    Assert.assertEquals("date is wrong", date_2, r3.getDate());
                }
            }
        } catch (BdeException e) {
            Assert.fail("Change resident failed: " + e.getMessage());
        }
        countResidents(s123, 1);
        
        String function_3 = "President2";
        // salary_3 differs from salary_2 by 0.20, far above the 0.00001 tolerance, so the asserts
        // can tell the two edits apart.
        double salary_3 = 45679.20;
        Date birthDate_3 = new Date(1981, 2, 2);
        DateTime date_3 = new DateTime(2005, 2, 28, 0, 0, 0);
        try {
            // Found through listResidents rather than changeResidents; the first asserts check
            // that it still holds the second set of values.
            Residents r1 = getResident(s123, firstName, lastName);
            if (r1 == null) { 
                Assert.fail("Could not find resident " + firstName + " " + lastName);
            } else {
                Assert.assertEquals("firstName is wrong", firstName, r1.getFirstName());
                Assert.assertEquals("lastName is wrong", lastName, r1.getLastName());
                Assert.assertEquals("function is wrong", function_2, r1.getFunction());
                Assert.assertEquals("salary is wrong", salary_2, r1.getSalary(), 0.00001);
                Assert.assertEquals("dateOfBirth is wrong", birthDate_2, r1.getDateOfBirth());
                Assert.assertEquals("date is wrong", date_2, r1.getDate());
                r1.setFunction(function_3);
                r1.setSalary(salary_3);
                r1.setDateOfBirth(birthDate_3);
                r1.setDate(date_3);
                Assert.assertEquals("firstName is wrong", firstName, r1.getFirstName());
                Assert.assertEquals("lastName is wrong", lastName, r1.getLastName());
                Assert.assertEquals("function is wrong", function_3, r1.getFunction());
                Assert.assertEquals("salary is wrong", salary_3, r1.getSalary(), 0.00001);
                Assert.assertEquals("dateOfBirth is wrong", birthDate_3, r1.getDateOfBirth());
                Assert.assertEquals("date is wrong", date_3, r1.getDate());

                m_manager.Change(s123);

                Residents r2 = getResident(s123, firstName, lastName);
                Assert.assertEquals("firstName is wrong", firstName, r2.getFirstName());
                Assert.assertEquals("lastName is wrong", lastName, r2.getLastName());
                Assert.assertEquals("function is wrong", function_3, r2.getFunction());
                Assert.assertEquals("salary is wrong", salary_3, r2.getSalary(), 0.00001);
                Assert.assertEquals("dateOfBirth is wrong", birthDate_3, r2.getDateOfBirth());
                Assert.assertEquals("date is wrong", date_3, r2.getDate());

                s123 = m_manager.Show(streetCode);
                Residents r3 = getResident(s123, firstName, lastName);
                if (r3 == null) {
                    Assert.fail("Could not find resident " + firstName + " " + lastName);
                } else {
                    Assert.assertEquals("firstName is wrong", firstName, r3.getFirstName());
                    Assert.assertEquals("lastName is wrong", lastName, r3.getLastName());
                    Assert.assertEquals("function is wrong", function_3, r3.getFunction());
                    Assert.assertEquals("salary is wrong", salary_3, r3.getSalary(), 0.00001);
                    Assert.assertEquals("dateOfBirth is wrong", birthDate_3, r3.getDateOfBirth());
                    Assert.assertEquals("date is wrong", date_3, r3.getDate());
                }
            }
        } catch (BdeException e) {
            Assert.fail("Change resident failed: " + e.getMessage());
        }

        // Leaves street 1000 with no residents for testCleanup to delete.
        countResidents(s123, 1);
        cleanupResidents(s123);
        countResidents(s123, 0);
        countStreets_regtst(1);
    }

    /**
     * Last in the suite, so the backend is left with no streets.
     */
    public void testCleanup() {
        cleanupStreets_regtst();
        countStreets_regtst(0);
    }
    
    // i/o utility functions
    
    private Streets_regtst getStreet(long streetCode) {
        // Creates street streetCode when no streets are stored at all, and otherwise reads
        // streetCode with Show. Only the count is checked, so callers rely on the test order to
        // make any stored street be streetCode.
        Streets_regtst s123 = null;
        try {
            if (countStreets_regtst() == 0) {
                s123 = new Streets_regtst(streetCode);
                s123.setStreetName("newStreet");
                m_manager.Create(s123);
            } else {
                s123 = m_manager.Show(streetCode);
            }
        } catch (BdeException e) {
            Assert.fail("get street failed: " + e.getMessage());
        }
        return s123;
    }
    
    /**
     * Walks the street's resident list and returns the first entry whose first and last names both
     * equal the arguments, or null when none match. A list failure fails the test before the
     * return, so null only ever means not found.
     */
    private Residents getResident(Streets_regtst s123, String firstName, String lastName) {
        try {
            ResidentsIterator iterator = s123.listResidents();
            while (iterator.hasMoreElements()) {
                Residents resident = iterator.nextElement();
                if (resident.getFirstName().equals(firstName)) {
                    if (resident.getLastName().equals(lastName)) {
                        return resident;
                    }
                }
            }
        } catch (BdeException be) {
            Assert.fail("Error encountered in listResidents: " + be.getMessage());
        }
        return null;
    }
    
    /**
     * Counts by walking List to the end. List applies the filter set on the manager, as
     * testFilterStreets_regtst relies on, so this is the filtered count.
     */
    private int countStreets_regtst() {
        int foundCount = 0;
        try {
            Streets_regtstIterator iterator = m_manager.List();
            while (iterator.hasMoreElements()) {
                foundCount++;
                iterator.nextElement();
            }
        } catch (BdeException be) {
            Assert.fail("Error encountered in countStreets_regtst: " + be.getMessage());
        }
        return foundCount;
    }

    /**
     * The asserting form that the tests use; it also returns the count.
     */
    private int countStreets_regtst(int expectedCount) {
        int foundCount = countStreets_regtst();
        Assert.assertEquals("Number of Streets_regtst is wrong",
                expectedCount, foundCount);
        return foundCount;
    }

    /**
     * Counts what the given street object lists locally, including edits not yet sent. Tests call
     * Show first when they need the stored list.
     */
    private int countResidents(Streets_regtst s123) {
        int foundCount = 0;
        try {
            ResidentsIterator iterator = s123.listResidents();
            while (iterator.hasMoreElements()) {
                foundCount++;
                iterator.nextElement();
            }
        } catch (BdeException be) {
            Assert.fail("Error encountered in countResidents: " + be.getMessage());
        }
        return foundCount;
    }

    /**
     * The asserting form that the tests use; it also returns the count.
     */
    private int countResidents(Streets_regtst s123, int expectedCount) {
        int foundCount = countResidents(s123);
        Assert.assertEquals("Number of residents is wrong",
                expectedCount, foundCount);
        return foundCount;
    }

    /**
     * Visits every message the manager holds after a failed call. When hasInformation is false it
     * does nothing, so a call that left no messages passes.
     */
    private void checkInformation() {
        try {
            if (m_manager.hasInformation()) {
                IBdeMessageIterator iterator = m_manager.getInformation();
                while (iterator.hasMoreElements()) {
                    IBdeMessage message = iterator.nextElement();
                    checkMessage(message);
                }
            }
        } catch (BdeException be) {
            Assert.fail("Error encountered in checkInformation: " + be.getMessage());
        }
    }

    // reads every part of the message to make sure it is accessible
    private static void checkMessage(IBdeMessage message) throws BdeException {
        // These four parts are read without a has* check; each part after them is read only when
        // its has* method reports it.
        message.getMessageType();
        message.getMessageText();
        message.getMessageCode();
        message.getMessageSource();

        if (message.hasMessageAdditionalHelpText()) {
            message.getMessageAdditionalHelpText();
        }
        
        if (message.hasMessageAdditionalHelpURI()) {
            message.getMessageAdditionalHelpURI();
        }
        
        if (message.hasMessageCorrectiveAction()) {
            message.getMessageCorrectiveAction();
        }
        
        if (message.hasMessageIndex()) {
            message.getMessageIndex();
        }

        if (message.hasMessageReference()) {
            // read message reference
            IBdeMessageReference reference = message.getMessageReference();

            // The reference's type and info are read only to check that they can be fetched.
            reference.getMessageReferenceType(); 
            reference.getMessageReferenceInfo();
        }

        if (message.hasMessageDetails()) {
            // read message details
            IBdeMessageIterator details = message.getMessageDetails().getMessages();
            // Each detail goes through this same routine, so details nested to any depth are
            // walked; the recursion ends at messages that have no details.
            while(details.hasMoreElements()) {
                IBdeMessage detail = details.nextElement();

                // recursively call this routine
                checkMessage(detail);
            }
        }
    }

    /**
     * Deletes each street as List returns it, so a filter on the manager would limit what is
     * removed. A failure on any delete stops the loop and fails the test.
     */
    private void cleanupStreets_regtst() {
        try {
            Streets_regtstIterator iterator = m_manager.List();
            while (iterator.hasMoreElements()) {
                Streets_regtst s123 = iterator.nextElement();
                m_manager.Delete(s123);
            }
        } catch (BdeException be) {
            Assert.fail("Error encountered in cleanup Streets_regtst: " + be.getMessage());
        }
    }
    
    /**
     * Deletes every listed resident of the given street and sends all the deletions with one
     * Change. Callers then count 0 on the same object, which shows that the Change settles the
     * local list.
     */
    private void cleanupResidents(Streets_regtst s123) {
        try {
            ResidentsIterator iterator = s123.listResidents();
            while (iterator.hasMoreElements()) {
                s123.deleteResidents(iterator.nextElement());
            }
            m_manager.Change(s123);
        } catch (BdeException be) {
            Assert.fail("Error encountered in cleanup residents: " + be.getMessage());
        }

    }
    
    
}
