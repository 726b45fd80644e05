/*
 * Builds the Swing editor panel for a Magswitch gripper program node, laid out on fixed 30-pixel
 * grid cells. The top row holds a logo. Below it, a bordered left box holds four clickable labels
 * and a requested-position field with its slider. A bordered right box holds a learned-part combo
 * box and a sensitivity field with its slider, and a checkbox sits underneath. Every listener
 * calls provider.get() when the event fires and passes the event and its component to a method on
 * the contribution, so this panel keeps no state of its own; the contribution reads and changes
 * the widgets through the getters. setLearnedPartIO fills the combo box and only works after the
 * provider constructor has created it.
 */
package com.garvivel.MagswitchGripper.impl;

import com.ur.urcap.api.contribution.ContributionProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds a reference to each widget the contribution needs later; the header labels, logo and inner
 * panels stay local to the constructor because nothing reads them afterwards.
 */
public class MagswitchGripperProgramNodeMainPanel extends JPanel {

	/**
	 * Text field showing the requested partial-on position; it sits next to sliderPartialOn, and
	 * clicks on it are passed to the contribution.
	 */
	private JTextField txtPartialOn;

	private JTextField txtSensitivity;

	private JLabel lblSensitivity;

	/**
	 * Sensitivity slider whose range comes from the installation contribution's MIN_SENSITIVITY
	 * and MAX_SENSITIVITY constants.
	 */
	private JSlider sliderSensitivity;

	private JLabel lblRequestedPosition;

	private JLabel lblTurnMagswitchPartialOn;

	/**
	 * Learned-part selector; it stays empty until setLearnedPartIO installs a model.
	 */
	private JComboBox<IOComboboxEntry> cbxLearnedPart;

	private JLabel lblTurnMagswitchFullOn;

	/**
	 * Partial-on slider; no range is set here, so it keeps the JSlider default of 0 to 100,
	 * starting at 50.
	 */
	private JSlider sliderPartialOn;

	private JLabel lblLearnedPart;

	private JLabel lblTurnMagswitchFullOff;

	private JCheckBox chckbxReadStateOnly;

	private JLabel lblHomeMagswitch;
	
	/**
	 * Creates none of the widgets, so every field stays null; each getter then returns null, and
	 * setLearnedPartIO throws a NullPointerException on cbxLearnedPart.
	 */
	public MagswitchGripperProgramNodeMainPanel() {
		
	}
	/**
	 * @wbp.parser.constructor
	 */
	public MagswitchGripperProgramNodeMainPanel(ContributionProvider<MagswitchGripperProgramNodeContribution> provider) {
		// Fixes the panel at 655 by 525 pixels, enough for 21 columns of 30 px (630) and 17 rows
		// of 30 px (510) plus insets.
		setBounds(new Rectangle(0, 0, 655, 525));
		GridBagLayout gridBagLayout = new GridBagLayout();
		// The trailing zero width paired with a Double.MIN_VALUE weight adds a last column that
		// takes any extra width, so the 30-pixel columns do not stretch when the panel is larger
		// than the grid; the row arrays below work the same way.
		gridBagLayout.columnWidths = new int[] { 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30,
				30, 30, 30, 30, 0 };
		gridBagLayout.rowHeights = new int[] { 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);
		
		JLabel lblLogo = new JLabel("");
		// getResource returns null when the image is not on the classpath, and building the icon
		// then fails, so the constructor would throw before any control is created.
		lblLogo.setIcon(new ImageIcon(this.getClass().getResource("/logoINHQ.png")));
		GridBagConstraints gbc_lblLogo = new GridBagConstraints();
		gbc_lblLogo.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblLogo.gridheight = 2;
		// The logo spans columns 0 to 18 and rows 0 to 1, the combined width of the two boxes
		// below it.
		gbc_lblLogo.gridwidth = 19;
		gbc_lblLogo.insets = new Insets(0, 0, 5, 5);
		gbc_lblLogo.gridx = 0;
		gbc_lblLogo.gridy = 0;
		add(lblLogo, gbc_lblLogo);
		
				JLabel lblMagswitchControls = new JLabel("Magswitch Controls");
				lblMagswitchControls.setFont(new Font("Arial", Font.PLAIN, 12));
				GridBagConstraints gbc_lblMagswitchControls = new GridBagConstraints();
				gbc_lblMagswitchControls.anchor = GridBagConstraints.WEST;
				gbc_lblMagswitchControls.gridwidth = 6;
				gbc_lblMagswitchControls.insets = new Insets(0, 0, 5, 5);
				gbc_lblMagswitchControls.gridx = 0;
				gbc_lblMagswitchControls.gridy = 2;
				add(lblMagswitchControls, gbc_lblMagswitchControls);
				
						// Left box: 9 columns wide (0 to 8) and 11 rows tall (3 to 13), with its
						// own inner grid of 30-pixel cells; its border colour is shared with the
						// installation panel.
						JPanel panel = new JPanel();
						panel.setBorder(new LineBorder(MagswitchGripperInstallationNodeMainPanel.MY_GRAY,2));
						GridBagConstraints gbc_panel = new GridBagConstraints();
						gbc_panel.gridheight = 11;
						gbc_panel.gridwidth = 9;
						gbc_panel.insets = new Insets(0, 0, 5, 5);
						gbc_panel.fill = GridBagConstraints.BOTH;
						gbc_panel.gridx = 0;
						gbc_panel.gridy = 3;
						add(panel, gbc_panel);
						GridBagLayout gbl_panel = new GridBagLayout();
						gbl_panel.columnWidths = new int[] { 30, 30, 30, 30, 30, 30, 30, 30, 0, 0 };
						gbl_panel.rowHeights = new int[] { 30, 30, 30, 30, 30, 30, 30, 30, 0, 0, 0 };
						gbl_panel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
								0.0, Double.MIN_VALUE };
						gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
								0.0, 0.0, 0.0, Double.MIN_VALUE };
						panel.setLayout(gbl_panel);
						
								lblTurnMagswitchFullOn = new JLabel("Turn Magswitch Full On");
								// The listener reads the field lblTurnMagswitchFullOn when the
								// click happens rather than capturing a local, and provider.get()
								// is called on every click, so each click reaches whichever
								// contribution the provider returns at that moment.
								lblTurnMagswitchFullOn.addMouseListener(new MouseAdapter() {
										@Override public void mouseClicked(MouseEvent e) {
												provider.get().actionPerformedActivateFullOn(e, lblTurnMagswitchFullOn);
										}
								});
								
										// Home is created in the middle of setting up the full-on
										// label, but where a label lands is set only by
										// gridx/gridy, so Home still ends up in inner rows 0 to 1,
										// above full-on in rows 2 to 3.
										lblHomeMagswitch = new JLabel("Home Magswitch");
										lblHomeMagswitch.addMouseListener(new MouseAdapter() {
												@Override public void mouseClicked(MouseEvent e) {
														provider.get().actionPerformedActivateHome(e, lblHomeMagswitch);
												}
										});
										lblHomeMagswitch.setFont(new Font("Arial", Font.PLAIN, 12));
										lblHomeMagswitch.setHorizontalTextPosition(SwingConstants.CENTER);
										// With the text position centred horizontally, the caption
										// is drawn over the rounded image, which makes the label
										// look like a button; the contribution receives the label
										// and can change its icon or text.
										lblHomeMagswitch.setIcon(new ImageIcon(this.getClass().getResource("/RoundedUnselected.png")));
										GridBagConstraints gbc_lblHomeMagswitch = new GridBagConstraints();
										gbc_lblHomeMagswitch.gridheight = 2;
										gbc_lblHomeMagswitch.gridwidth = 8;
										// Only this first label has a 10-pixel top inset, which
										// separates it from the box border; the labels below it
										// use 0.
										gbc_lblHomeMagswitch.insets = new Insets(10, 10, 5, 5);
										gbc_lblHomeMagswitch.gridx = 0;
										gbc_lblHomeMagswitch.gridy = 0;
										panel.add(lblHomeMagswitch, gbc_lblHomeMagswitch);
								// This finishes the full-on label begun above: a centred caption
								// over the same rounded image, spanning 8 inner columns and 2
								// rows.
								lblTurnMagswitchFullOn.setHorizontalTextPosition(SwingConstants.CENTER);
								lblTurnMagswitchFullOn.setIcon(new ImageIcon(this.getClass().getResource("/RoundedUnselected.png")));
								lblTurnMagswitchFullOn.setFont(new Font("Arial", Font.PLAIN, 12));
								GridBagConstraints gbc_lblTurnMagswitchFullOn = new GridBagConstraints();
								gbc_lblTurnMagswitchFullOn.gridheight = 2;
								gbc_lblTurnMagswitchFullOn.gridwidth = 8;
								gbc_lblTurnMagswitchFullOn.insets = new Insets(0, 10, 5, 5);
								gbc_lblTurnMagswitchFullOn.gridx = 0;
								gbc_lblTurnMagswitchFullOn.gridy = 2;
								panel.add(lblTurnMagswitchFullOn, gbc_lblTurnMagswitchFullOn);
								
								// Full-off follows the same pattern in inner rows 4 to 5,
								// forwarding its clicks to actionPerformedActivateFullOff.
								lblTurnMagswitchFullOff = new JLabel("Turn Magswitch Full Off");
								lblTurnMagswitchFullOff.addMouseListener(new MouseAdapter() {
										@Override public void mouseClicked(MouseEvent e) {
												provider.get().actionPerformedActivateFullOff(e, lblTurnMagswitchFullOff);
										}
								});
								lblTurnMagswitchFullOff.setHorizontalTextPosition(SwingConstants.CENTER);
								lblTurnMagswitchFullOff.setIcon(new ImageIcon(this.getClass().getResource("/RoundedUnselected.png")));
								lblTurnMagswitchFullOff.setFont(new Font("Arial", Font.PLAIN, 12));
								GridBagConstraints gbc_lblTurnMagswitchFullOff = new GridBagConstraints();
								gbc_lblTurnMagswitchFullOff.gridheight = 2;
								gbc_lblTurnMagswitchFullOff.gridwidth = 8;
								gbc_lblTurnMagswitchFullOff.insets = new Insets(0, 10, 5, 5);
								gbc_lblTurnMagswitchFullOff.gridx = 0;
								gbc_lblTurnMagswitchFullOff.gridy = 4;
								panel.add(lblTurnMagswitchFullOff, gbc_lblTurnMagswitchFullOff);
								
								// Partial-on goes in inner rows 6 to 7; the position field and
								// slider below it belong to this command.
								lblTurnMagswitchPartialOn = new JLabel("Turn Magswitch Partial On");
								lblTurnMagswitchPartialOn.addMouseListener(new MouseAdapter() {
										@Override public void mouseClicked(MouseEvent e) {
												provider.get().actionPerformedActivatePartialOn(e, lblTurnMagswitchPartialOn);
										}
								});
								lblTurnMagswitchPartialOn.setHorizontalTextPosition(SwingConstants.CENTER);
								lblTurnMagswitchPartialOn.setIcon(new ImageIcon(this.getClass().getResource("/RoundedUnselected.png")));
								lblTurnMagswitchPartialOn.setFont(new Font("Arial", Font.PLAIN, 12));
								GridBagConstraints gbc_lblTurnMagswitchPartialOn = new GridBagConstraints();
								gbc_lblTurnMagswitchPartialOn.gridheight = 2;
								gbc_lblTurnMagswitchPartialOn.gridwidth = 8;
								gbc_lblTurnMagswitchPartialOn.insets = new Insets(0, 10, 5, 5);
								gbc_lblTurnMagswitchPartialOn.gridx = 0;
								gbc_lblTurnMagswitchPartialOn.gridy = 6;
								panel.add(lblTurnMagswitchPartialOn, gbc_lblTurnMagswitchPartialOn);
								
								lblRequestedPosition = new JLabel("Requested Position:");
								lblRequestedPosition.setFont(new Font("Arial", Font.PLAIN, 12));
								GridBagConstraints gbc_lblRequestedPosition = new GridBagConstraints();
								gbc_lblRequestedPosition.anchor = GridBagConstraints.EAST;
								// Right-anchored across inner columns 0 to 4, so the caption ends
								// where the text field starting at column 5 begins.
								gbc_lblRequestedPosition.gridwidth = 5;
								gbc_lblRequestedPosition.insets = new Insets(0, 10, 5, 5);
								gbc_lblRequestedPosition.gridx = 0;
								gbc_lblRequestedPosition.gridy = 8;
								panel.add(lblRequestedPosition, gbc_lblRequestedPosition);
								
								txtPartialOn = new JTextField();
								// Only a mouse press is forwarded; there is no ActionListener, so
								// typing and pressing Enter in this field reaches the contribution
								// only if the contribution adds its own handling.
								txtPartialOn.addMouseListener(new MouseAdapter() {
										@Override public void mousePressed(MouseEvent e) {
												provider.get().actionPerformedTxtPartialOn(e, txtPartialOn);
										}
								});
								txtPartialOn.setFont(new Font("Arial", Font.PLAIN, 12));
								GridBagConstraints gbc_txtPartialOn = new GridBagConstraints();
								gbc_txtPartialOn.gridwidth = 3;
								gbc_txtPartialOn.insets = new Insets(0, 0, 5, 5);
								gbc_txtPartialOn.fill = GridBagConstraints.BOTH;
								gbc_txtPartialOn.gridx = 5;
								gbc_txtPartialOn.gridy = 8;
								panel.add(txtPartialOn, gbc_txtPartialOn);
								// Setting the column count after adding the field only affects its
								// preferred width; fill BOTH still stretches it over its 3 grid
								// columns.
								txtPartialOn.setColumns(4);
								
								// The slider is wrapped in a BorderLayout panel and placed in
								// CENTER, so it fills the whole 8-column inner row instead of
								// taking its preferred width.
								JPanel PartialOnContainer = new JPanel();
								GridBagConstraints gbc_PartialOnContainer = new GridBagConstraints();
								gbc_PartialOnContainer.insets = new Insets(0, 10, 0, 5);
								gbc_PartialOnContainer.gridwidth = 8;
								gbc_PartialOnContainer.fill = GridBagConstraints.BOTH;
								gbc_PartialOnContainer.gridx = 0;
								gbc_PartialOnContainer.gridy = 9;
								panel.add(PartialOnContainer, gbc_PartialOnContainer);
								PartialOnContainer.setLayout(new BorderLayout(0, 0));
								
								sliderPartialOn = new JSlider();
								// stateChanged fires for each value step while the thumb is
								// dragged, and also when code calls setValue, so the contribution
								// can be called many times in one drag and also during its own
								// updates.
								sliderPartialOn.addChangeListener(new ChangeListener() {
										@Override public void stateChanged(ChangeEvent e) {
												provider.get().actionPerformedSliderPartialOn(e, sliderPartialOn);
										}
								});
								sliderPartialOn.setFont(new Font("Arial", Font.PLAIN, 12));
								PartialOnContainer.add(sliderPartialOn, BorderLayout.CENTER);
		
				JLabel lblLearningControls = new JLabel("Learning Controls");
				lblLearningControls.setFont(new Font("Arial", Font.PLAIN, 12));
				GridBagConstraints gbc_lblLearningControls = new GridBagConstraints();
				gbc_lblLearningControls.anchor = GridBagConstraints.WEST;
				gbc_lblLearningControls.gridwidth = 7;
				gbc_lblLearningControls.insets = new Insets(0, 0, 5, 5);
				gbc_lblLearningControls.gridx = 9;
				gbc_lblLearningControls.gridy = 2;
				add(lblLearningControls, gbc_lblLearningControls);
				
						// Right box: 10 columns wide (9 to 18), the same rows 3 to 13 as the left
						// box; inner column 0 has weight 1.0, so any extra width goes there.
						JPanel panel_1 = new JPanel();
						panel_1.setBorder(new LineBorder(MagswitchGripperInstallationNodeMainPanel.MY_GRAY, 2));
						GridBagConstraints gbc_panel_1 = new GridBagConstraints();
						gbc_panel_1.gridheight = 11;
						gbc_panel_1.gridwidth = 10;
						gbc_panel_1.insets = new Insets(0, 0, 5, 5);
						gbc_panel_1.fill = GridBagConstraints.BOTH;
						gbc_panel_1.gridx = 9;
						gbc_panel_1.gridy = 3;
						add(panel_1, gbc_panel_1);
						GridBagLayout gbl_panel_1 = new GridBagLayout();
						gbl_panel_1.columnWidths = new int[] { 30, 30, 30, 30, 30, 30, 30, 30, 30, 0 };
						// The inner grid declares a first row of only 10 px, but the combo box
						// sets a 25-pixel preferred height with a 10-pixel top inset, so that row
						// grows to fit.
						gbl_panel_1.rowHeights = new int[] { 10, 30, 30, 0, 0 };
						gbl_panel_1.columnWeights = new double[] { 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
								0.0, 0.0, Double.MIN_VALUE };
						gbl_panel_1.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
						panel_1.setLayout(gbl_panel_1);
						
						lblLearnedPart = new JLabel("Learned Part:");
						lblLearnedPart.setFont(new Font("Arial", Font.PLAIN, 12));
						GridBagConstraints gbc_lblLearnedPart = new GridBagConstraints();
						gbc_lblLearnedPart.anchor = GridBagConstraints.EAST;
						gbc_lblLearnedPart.gridwidth = 4;
						gbc_lblLearnedPart.insets = new Insets(10, 10, 5, 5);
						gbc_lblLearnedPart.gridx = 0;
						gbc_lblLearnedPart.gridy = 0;
						panel_1.add(lblLearnedPart, gbc_lblLearnedPart);
								
										cbxLearnedPart = new JComboBox<IOComboboxEntry>();
										// JComboBox fires actionPerformed when a selection is
										// made, whether by the user or by code setting the
										// selected item.
										cbxLearnedPart.addActionListener(new ActionListener() {
												@Override public void actionPerformed(ActionEvent e) {
														provider.get().actionPerformedLearnedPartChanged(e, cbxLearnedPart);
												}
										});
										// The 28-pixel preferred width does not limit the box,
										// because fill BOTH stretches it over 4 columns; the
										// preferred height of 25 still sets the row height.
										cbxLearnedPart.setPreferredSize(new Dimension(28, 25));
										cbxLearnedPart.setFont(new Font("Arial", Font.PLAIN, 12));
										GridBagConstraints gbc_cbxLearnedPart = new GridBagConstraints();
										gbc_cbxLearnedPart.gridwidth = 4;
										gbc_cbxLearnedPart.insets = new Insets(10, 0, 5, 5);
										gbc_cbxLearnedPart.fill = GridBagConstraints.BOTH;
										gbc_cbxLearnedPart.gridx = 4;
										gbc_cbxLearnedPart.gridy = 0;
										panel_1.add(cbxLearnedPart, gbc_cbxLearnedPart);
								
										lblSensitivity = new JLabel("Sensitivity:");
										lblSensitivity.setFont(new Font("Arial", Font.PLAIN, 12));
										GridBagConstraints gbc_lblSensitivity = new GridBagConstraints();
										gbc_lblSensitivity.anchor = GridBagConstraints.EAST;
										gbc_lblSensitivity.gridwidth = 4;
										gbc_lblSensitivity.insets = new Insets(0, 10, 5, 5);
										gbc_lblSensitivity.gridx = 0;
										gbc_lblSensitivity.gridy = 1;
										panel_1.add(lblSensitivity, gbc_lblSensitivity);
												
														txtSensitivity = new JTextField();
														// As with the partial-on field, only mouse presses
														// are forwarded to the contribution.
														txtSensitivity.addMouseListener(new MouseAdapter() {
																@Override public void mousePressed(MouseEvent e) {
																		provider.get().actionPerformedTxtSensitivity(e, txtSensitivity);
																}
														});
														txtSensitivity.setFont(new Font("Arial", Font.PLAIN, 12));
														GridBagConstraints gbc_txtSensitivity = new GridBagConstraints();
														gbc_txtSensitivity.gridwidth = 4;
														gbc_txtSensitivity.insets = new Insets(0, 0, 5, 5);
														gbc_txtSensitivity.fill = GridBagConstraints.BOTH;
														gbc_txtSensitivity.gridx = 4;
														gbc_txtSensitivity.gridy = 1;
														panel_1.add(txtSensitivity, gbc_txtSensitivity);
														txtSensitivity.setColumns(4);
														
														JPanel SensitivityContainer = new JPanel();
														GridBagConstraints gbc_SensitivityContainer = new GridBagConstraints();
														gbc_SensitivityContainer.gridwidth = 8;
														gbc_SensitivityContainer.insets = new Insets(0, 10, 5, 5);
														gbc_SensitivityContainer.fill = GridBagConstraints.BOTH;
														gbc_SensitivityContainer.gridx = 0;
														gbc_SensitivityContainer.gridy = 2;
														panel_1.add(SensitivityContainer, gbc_SensitivityContainer);
														SensitivityContainer.setLayout(new BorderLayout(0, 0));
														
														sliderSensitivity = new JSlider();
														// These calls run before the change listener is
														// attached, so setting up the value and range never
														// calls the contribution. If MIN_SENSITIVITY is
														// above 0, setMinimum raises the value from 0 to
														// that minimum.
														sliderSensitivity.setValue(0);
														sliderSensitivity.setMaximum(MagswitchGripperInstallationNodeContribution.MAX_SENSITIVITY);
														sliderSensitivity.setMinimum(MagswitchGripperInstallationNodeContribution.MIN_SENSITIVITY);
														sliderSensitivity.addChangeListener(new ChangeListener() {
																@Override public void stateChanged(ChangeEvent e) {
																		provider.get().actionPerformedSliderSensitivity(e, sliderSensitivity);
																}
														});
														sliderSensitivity.setFont(new Font("Arial", Font.PLAIN, 12));
														SensitivityContainer.add(sliderSensitivity, BorderLayout.CENTER);
														
														// The checkbox is added to the outer panel, not the
														// right box, at row 14 just below both boxes, across
														// columns 0 to 6.
														chckbxReadStateOnly = new JCheckBox("Read Gripper State Only");
														chckbxReadStateOnly.addActionListener(new ActionListener() {
																@Override public void actionPerformed(ActionEvent e) {
																		provider.get().actionPerformedReadState(e, chckbxReadStateOnly);
																}
														});
														GridBagConstraints gbc_chckbxReadStateOnly = new GridBagConstraints();
														gbc_chckbxReadStateOnly.anchor = GridBagConstraints.WEST;
														gbc_chckbxReadStateOnly.gridwidth = 7;
														gbc_chckbxReadStateOnly.insets = new Insets(0, 0, 5, 5);
														gbc_chckbxReadStateOnly.gridx = 0;
														gbc_chckbxReadStateOnly.gridy = 14;
														add(chckbxReadStateOnly, gbc_chckbxReadStateOnly);
														
														// A 20-pixel strut in the last cell (column 20, row
														// 16) gives that bottom-right cell some content, so
														// the layout reaches the edge of the declared grid.
														Component verticalStrut = Box.createVerticalStrut(20);
														GridBagConstraints gbc_verticalStrut = new GridBagConstraints();
														gbc_verticalStrut.gridx = 20;
														gbc_verticalStrut.gridy = 16;
														add(verticalStrut, gbc_verticalStrut);
		
		
	}
	/**
	 * Each getter returns the live component created by the provider constructor, so the
	 * contribution can read and change the panel directly; after the no-argument constructor every
	 * getter returns null.
	 */
	public JLabel getLblSensitivity() {
		return lblSensitivity;
	}
	public JTextField getTxtSensitivity() {
		return txtSensitivity;
	}
	public JSlider getSliderSensitivity() {
		return sliderSensitivity;
	}
	public JLabel getLblRequestedPosition() {
		return lblRequestedPosition;
	}
	public JLabel getLblTurnMagswitchPartialOn() {
		return lblTurnMagswitchPartialOn;
	}
	public JComboBox<IOComboboxEntry> getCbxLearnedPart() {
		return cbxLearnedPart;
	}
	public JLabel getLblTurnMagswitchFullOn() {
		return lblTurnMagswitchFullOn;
	}
	public JSlider getSliderPartialOn() {
		return sliderPartialOn;
	}
	public JLabel getLblLearnedPart() {
		return lblLearnedPart;
	}
	public JTextField getTxtPartialOn() {
		return txtPartialOn;
	}
	public JLabel getLblTurnMagswitchFullOff() {
		return lblTurnMagswitchFullOff;
	}
	
	/**
	 * Replaces the combo model with four entries, each using the same string "0" to "3" for both
	 * constructor arguments. A new DefaultComboBoxModel selects its first element, so after this
	 * call "0" is selected and any earlier selection is lost.
	 */
	public void setLearnedPartIO( ) {
		ArrayList<IOComboboxEntry> newList = new ArrayList<IOComboboxEntry>();
		for (Integer i = 0; i < 4; i++) {
			newList.add(new IOComboboxEntry(i.toString(), i.toString()));
		}
		// The list is copied into an array because DefaultComboBoxModel takes an array or a
		// Vector, not an ArrayList.
		cbxLearnedPart.setModel(new DefaultComboBoxModel<IOComboboxEntry>(newList.toArray(new IOComboboxEntry[0])));
	}
	/**
	 * The contribution can read or set the read-state-only flag through this getter; its
	 * ActionListener fires on user clicks and also when code calls doClick.
	 */
	public JCheckBox getChckbxReadStateOnly() {
		return chckbxReadStateOnly;
	}
	public JLabel getLblHomeMagswitch() {
		return lblHomeMagswitch;
	}
}
