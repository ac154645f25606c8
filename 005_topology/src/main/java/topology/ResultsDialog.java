/*
 * Shows the found connections in a modal table where the user picks each connection's direction
 * and whether to commit it, then reports whether Commit was pressed. Each row is built from the
 * result at the same index of the given vector. tableChanged writes edits of the Use and Direction
 * cells straight back into those result objects, so the caller reads the user's choices from its
 * own vector after the dialog closes. Selecting a row zooms the map and centers it on that
 * connection's position.
 */
package topology;

import fu.gps.GPSPosition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import jalteria.IDomainProxy;
import jalteria.IDomainProxy.ConnectionNavigableDirection;
import jalteria.PluginAccessPoint;

public class ResultsDialog extends JDialog implements TableModelListener {

	// constants
	private static final long serialVersionUID = 1L;
	/**
	 * Column indices match the order of COLUMNS and of the row arrays built in the constructor;
	 * the renderer, the editors and tableChanged all compare against them.
	 */
	private static final int COLUMN_DOMAIN1 = 0;
	private static final int COLUMN_DOMAIN2 = 1;
	private static final int COLUMN_POSITION = 2;
	private static final int COLUMN_DIRECTION = 3;
	private static final int COLUMN_USE = 4;
	private static final String COLUMNS[] = { "Domain 1", "Domain 2", "Position", "Direction", "Use" };

	// private attributes
	private Vector<ConnectionSearchResult> m_searchResults;
	/**
	 * Stays false unless Commit is pressed, so closing the window and pressing Cancel both mean no
	 * commit.
	 */
	private boolean m_commitChanges;
	private MyTableModel m_resultsTableModel;
	private JTable m_resultsTable;
	private JScrollPane m_tableScrollPane;
	private JButton m_buttonOk;
	private JButton m_buttonCancel;
	private PluginAccessPoint m_accessPoint;

	// ----------- private classes ------------
	private class MyCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		/**
		 * Installed as the default renderer for Object.class, which covers every column since
		 * DefaultTableModel reports Object for each. It builds a new component on each call:
		 * domain names, the centered position text, and a checkbox for Use.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			// column is the view index; it equals the COLUMN_ constants only because header
			// reordering is disabled in initGUI.
			if(column == COLUMN_DOMAIN1) {
				JLabel mLabel = new JLabel(((IDomainProxy)value).getName());

				if(isSelected)
					setSelectionEffect(mLabel, table);

				return mLabel;
			} else if(column == COLUMN_DOMAIN2) {
				JLabel mLabel = new JLabel(((IDomainProxy)value).getName());

				if(isSelected)
					setSelectionEffect(mLabel, table);

				return mLabel;
			} else if(column == COLUMN_POSITION) {
				JLabel mLabel = new JLabel(((GPSPosition)value).toString());
				mLabel.setHorizontalAlignment(SwingConstants.CENTER);

				if(isSelected)
					setSelectionEffect(mLabel, table);

				return mLabel;
			} else if(column == COLUMN_DIRECTION) {
				// the label is not returned; the default renderer below draws this cell
				ConnectionNavigableDirection mDirection = (ConnectionNavigableDirection)value;
				JLabel mLabel = new JLabel(mDirection.toString());
				mLabel.setHorizontalAlignment(SwingConstants.CENTER);
			} else if(column == COLUMN_USE) {
				// The checkbox only draws the Boolean useForCommit value; clicks are handled by
				// the DefaultCellEditor installed on this column.
				JCheckBox mCheckBox = new JCheckBox();
				mCheckBox.setBackground(Color.white);
				mCheckBox.setSelected((Boolean) value);
				mCheckBox.setHorizontalAlignment(SwingConstants.CENTER);

				if(isSelected)
					setSelectionEffect(mCheckBox, table);

				return mCheckBox;
			}

			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}

		/**
		 * A JLabel paints no background unless it is opaque, so opacity is switched on before the
		 * table's selection colors are applied.
		 */
		private void setSelectionEffect(JLabel mLabel, JTable table) {
			mLabel.setOpaque(true);
			mLabel.setForeground(table.getSelectionForeground());
			mLabel.setBackground(table.getSelectionBackground());
		}

		/**
		 * Only the background changes; the checkbox keeps its own foreground.
		 */
		private void setSelectionEffect(JCheckBox mCheckBox, JTable table) {
			mCheckBox.setOpaque(true);
			mCheckBox.setBackground(table.getSelectionBackground());
		}
	}

	private class MyTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 1L;

		/**
		 * Only the Use and Direction cells accept edits; the domain and position cells are
		 * display-only.
		 */
		@Override
		public boolean isCellEditable(int row, int column) {

			if(column == COLUMN_USE || column == COLUMN_DIRECTION)
				return true;
			return false;
		}
	}


	// ----------- public functions -----------
	public ResultsDialog(PluginAccessPoint accessPoint, Vector<ConnectionSearchResult> searchResults) {
		// Modal dialog owned by the host frame; the title shows the number of results, e.g. "(3)"
		// for three rows.
		super(accessPoint.getParentFrame(), "Connection search results (" + searchResults.size() + ")", true);

		m_accessPoint = accessPoint;
		this.m_resultsTableModel = new MyTableModel();
		this.m_resultsTableModel.setColumnIdentifiers(COLUMNS);
		// The listener is registered before rows are added, so each addRow also reaches
		// tableChanged, but as an insert event with column TableModelEvent.ALL_COLUMNS, which
		// matches neither branch there.
		this.m_resultsTableModel.addTableModelListener(this);
		m_searchResults = searchResults;
		m_commitChanges = false;

		// Row i is built from element i, so row indices double as indices into m_searchResults for
		// selection and edits.
		for(ConnectionSearchResult result : this.m_searchResults)
			this.m_resultsTableModel.addRow(new Object[]{result.source, result.dest, result.position, result.direction, result.useForCommit});

		initGUI();
	}

	private void initGUI() {

		// create table
		this.m_resultsTable = new JTable(this.m_resultsTableModel);
		this.m_resultsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With automatic resizing off, the preferred widths below hold and the scroll pane scrolls
		// sideways when the dialog is narrower.
		this.m_resultsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.m_resultsTable.setDefaultRenderer(Object.class, new MyCellRenderer());
		this.m_resultsTable.setRowHeight(22);
		this.m_resultsTable.setIntercellSpacing(new Dimension(3,3));
		// Fixed column positions keep the view column indices equal to the COLUMN_ constants used
		// by the renderer.
		this.m_resultsTable.getTableHeader().setReorderingAllowed(false);
		this.m_resultsTable.getColumnModel().getColumn(COLUMN_DOMAIN1).setPreferredWidth(200);
		this.m_resultsTable.getColumnModel().getColumn(COLUMN_DOMAIN2).setPreferredWidth(200);
		this.m_resultsTable.getColumnModel().getColumn(COLUMN_POSITION).setPreferredWidth(200);
		this.m_resultsTable.getColumnModel().getColumn(COLUMN_DIRECTION).setPreferredWidth(100);
		this.m_resultsTable.getColumnModel().getColumn(COLUMN_USE).setPreferredWidth(50);
		this.m_resultsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent arg0) {
				listSelectionChanged();
			}
		});

		JCheckBox mCheckBox = new JCheckBox();
		mCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
		// The checkbox editor stores a Boolean in the model, which tableChanged copies into
		// useForCommit.
		this.m_resultsTable.getColumnModel().getColumn(COLUMN_USE).setCellEditor(new DefaultCellEditor(mCheckBox));
		
		// The combo offers every ConnectionNavigableDirection value; the chosen enum is stored in
		// the model and copied into the result's direction.
		JComboBox mComboBox = new JComboBox(IDomainProxy.ConnectionNavigableDirection.values());
		this.m_resultsTable.getColumnModel().getColumn(COLUMN_DIRECTION).setCellEditor(new DefaultCellEditor(mComboBox));

		this.m_tableScrollPane = new JScrollPane(this.m_resultsTable);
		this.m_tableScrollPane.setBorder(new EtchedBorder());

		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.setBorder(new EmptyBorder(5,5,0,5));
		tablePanel.add(this.m_tableScrollPane, BorderLayout.CENTER);

		// create ok button
		this.m_buttonOk = new JButton("Commit");
		this.m_buttonOk.setPreferredSize(new Dimension(90, this.m_buttonOk.getPreferredSize().height));
		this.m_buttonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonOkPressed();
			}}
		);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 10));
		buttonPanel.add(this.m_buttonOk);

		// create cancel button
		this.m_buttonCancel = new JButton("Cancel");
		this.m_buttonCancel.setPreferredSize(new Dimension(90, this.m_buttonCancel.getPreferredSize().height));
		this.m_buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonCancelPressed();
			}}
		);

		buttonPanel.add(this.m_buttonCancel);

		// complete
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(tablePanel, BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		// The column widths add up to 750 pixels, which fits inside the 790-pixel dialog together
		// with the borders.
		setSize(790, 740);
		setLocationByPlatform(true);
		doLayout();
	}

	/**
	 * Hiding the modal dialog hands control back to the caller of setVisible(true), which then
	 * reads getCommitChanges.
	 */
	private void buttonOkPressed() {
		m_commitChanges = true;
		setVisible(false);
	}

	// sets the view accordingly to selected item in table
	private void listSelectionChanged() {
		// getSelectedRow gives a view index; with no row sorter it equals the model row and so the
		// result index.
		int selectedRow = this.m_resultsTable.getSelectedRow();
		// a cleared selection has no row to show
		if(selectedRow < 0)
			return;
		ConnectionSearchResult result = this.m_searchResults.get(selectedRow);

		// update settings
		this.m_accessPoint.setMapZoom(5.0);

		// update view
		this.m_accessPoint.centerGPSPosition(result.position);
	}

	private void buttonCancelPressed() {
		m_commitChanges = false;
		setVisible(false);
	}

	// ----------- public functions -----------
	public boolean getCommitChanges() {
		// True only after Commit; the caller checks it once the modal dialog has closed.
		return this.m_commitChanges;
	}

	/**
	 * Called for every model change; only single-cell updates of Use or Direction are copied. For
	 * example, unchecking Use in row 2 sets m_searchResults.get(2).useForCommit to false.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		int row = e.getFirstRow();
		int column = e.getColumn();
		
		if(column == COLUMN_USE) {
			Boolean v = (Boolean) this.m_resultsTableModel.getValueAt(row, column);
			
			this.m_searchResults.get(row).useForCommit = v;
		} else if(column == COLUMN_DIRECTION) {
			ConnectionNavigableDirection v = (ConnectionNavigableDirection) this.m_resultsTableModel.getValueAt(row, column);
			
			this.m_searchResults.get(row).direction = v;
		}
	}
}
