/*
 * Shows a TableScrollPane built from two MultiTableModels: a four-row model whose columns are
 * split into row header, main and row footer tables, and a one-row totals model shown as the
 * column footer. Both models have the same five columns, because the pane requires equal column
 * counts. With a file name as argument, it saves a PNG capture of the frame and exits.
 * TableScrollPaneTest builds its panes from the same two models.
 */
package com.jidesoft.grid;

import java.awt.Rectangle;
import java.awt.Robot;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows a TableScrollPane: the row header, main and row footer tables of one MultiTableModel, and
 * a column footer from a second one. With a file name as argument it writes a picture of the
 * window there and exits.
 */
public class TableScrollPaneExample
{
	static DefaultMultiTableModel createModel()
	{
		DefaultMultiTableModel model = new DefaultMultiTableModel();
		model.addColumn("Company", new Object[] { "100", "200", "300", "400" }, MultiTableModel.HEADER_COLUMN);
		model.addColumn("Q1", new Object[] { "12", "7", "31", "5" }, MultiTableModel.REGULAR_COLUMN);
		model.addColumn("Q2", new Object[] { "15", "9", "28", "6" }, MultiTableModel.REGULAR_COLUMN);
		model.addColumn("Q3", new Object[] { "11", "8", "35", "4" }, MultiTableModel.REGULAR_COLUMN);
		// Year is the sum of the three quarters in its row; for example 12 + 15 + 11 = 38 for
		// company 100.
		model.addColumn("Year", new Object[] { "38", "24", "94", "15" }, MultiTableModel.FOOTER_COLUMN);
		return model;
	}

	static DefaultMultiTableModel createFooterModel()
	{
		DefaultMultiTableModel model = new DefaultMultiTableModel();
		model.addColumn("Company", new Object[] { "Total" }, MultiTableModel.HEADER_COLUMN);
		// Each value is a column total; for example Q1 is 12 + 7 + 31 + 5 = 55, and Year is 38 +
		// 24 + 94 + 15 = 171.
		model.addColumn("Q1", new Object[] { "55" }, MultiTableModel.REGULAR_COLUMN);
		model.addColumn("Q2", new Object[] { "58" }, MultiTableModel.REGULAR_COLUMN);
		model.addColumn("Q3", new Object[] { "58" }, MultiTableModel.REGULAR_COLUMN);
		model.addColumn("Year", new Object[] { "171" }, MultiTableModel.FOOTER_COLUMN);
		return model;
	}

	public static void main(final String[] args) throws Exception
	{
		final JFrame[] frame = new JFrame[1];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// The pane and frame are built on the event thread; main waits until this is done.
				TableScrollPane pane = new TableScrollPane(createModel(), createFooterModel());
				// Row 2, company 300, is selected so that the capture shows the selection carried
				// into the header and footer tables.
				pane.getMainTable().setRowSelectionInterval(2, 2);
				frame[0] = new JFrame("TableScrollPane");
				frame[0].setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame[0].getContentPane().add(pane);
				frame[0].setBounds(20, 20, 420, 220);
				frame[0].setVisible(true);
			}
		});
		// Without an argument, the frame stays open until it is closed, which exits the program.
		if (args.length > 0)
		{
			Robot robot = new Robot();
			// The delay and the wait for idle let the frame paint before the capture.
			robot.delay(1500);
			robot.waitForIdle();
			// The bounds are in screen coordinates, so the capture includes the frame's
			// decorations.
			Rectangle bounds = frame[0].getBounds();
			ImageIO.write(robot.createScreenCapture(bounds), "png", new File(args[0]));
			System.exit(0);
		}
	}
}
