/*
 * Backs an installation screen and the generated program preamble for a Magswitch gripper driven
 * through tool Modbus via a local XML-RPC daemon. When the tool IO communication interface exists,
 * the constructor registers fixed TCPs and payloads, takes tool IO control and starts the daemon
 * on a background thread. While the screen is open a timer polls 15 registers and pushes decoded
 * values to the view on the Swing event thread. UI handlers store settings in the DataModel,
 * refresh the view from the model and send commands through ModbusWorker. generateScript emits the
 * daemon check and, if enabled, a homing loop.
 */
package com.garvivel.MagswitchGripper.impl;

import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.installation.CreationContext;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.resource.ControllableResourceModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.system.capability.CapabilityManager;
import com.ur.urcap.api.domain.system.capability.tooliointerface.ToolIOCapability;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;
import com.ur.urcap.api.domain.value.PositionFactory;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;
import com.ur.urcap.api.domain.value.simple.Mass;
import com.ur.urcap.api.domain.value.simple.SimpleValueFactory;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

/**
 * Settings live in the DataModel, so each handler writes the model first and then calls
 * openViewMainUI, which redraws every control from stored values rather than from the widget that
 * fired.
 */
public class MagswitchGripperInstallationNodeContribution implements InstallationNodeContribution {
	
	/**
	 * Passed to init_modbus_communication in the generated script, and by the node once the daemon
	 * answers, when the daemon reports no instrument defined.
	 */
	public static final int MODBUS_SLAVE_ADDRESS = 5;
	
	/**
	 * These bounds feed the keypad range validators and the sliders for partial-on and
	 * sensitivity. Sensitivity goes negative, so it uses the signed integer keypad.
	 */
	public static final Integer MIN_PARTIAL_ON = 0;
	public static final Integer MAX_PARTIAL_ON = 100;
	public static final Integer MIN_SENSITIVITY = -20;
	public static final Integer MAX_SENSITIVITY = 50;
	
	/**
	 * Names of URScript variables declared by generateScript: the XML-RPC proxy, the last register
	 * read and the retry counter.
	 */
	private static final String XMLRPC_VARIABLE = "modbus_xmlrpc";
	private static final String READ_REG_VARIABLE = "ms_rr";
	private static final String NUM_RETRIES_VARIABLE = "ms_nr";

	/**
	 * DataModel keys paired with the defaults returned when a key has never been set.
	 */
	private static final String PARTIAL_ON_POS_KEY = "po_p_key";
	private static final int PARTIAL_ON_POS_KEY_DEFAULT = 50;
	private static final String MS_CONTROL_OPTION_KEY = "ms_c_o_key";
	/**
	 * -1 is none of the codes 0 to 3 that the control toggles store, and none of 0 to 2 for the
	 * learn toggles.
	 */
	private static final int MS_CONTROL_OPTION_KEY_DEFAULT = -1;
	private static final String LEARN_CONTROL_OPTION_KEY = "l_c_o_key";
	private static final int LEARN_CONTROL_OPTION_KEY_DEFAULT = -1;
	private static final String LEARNED_PART_KEY = "l_p_key";
	private static final int LEARNED_PART_KEY_DEFAULT = 0;
	private static final String SENSITIVITY_KEY = "s_key";
	private static final int SENSITIVITY_KEY_DEFAULT = 0;
	private static final String AUTOHOME_KEY = "ah_key";
	private static final boolean AUTOHOME_KEY_DEFAULT = true;
	private static final String POLL_KEY = "poll_key";
	/**
	 * Poll period in milliseconds, read once each time openView schedules the timer.
	 */
	private static final int POLL_KEY_DEFAULT = 100;
	/**
	 * Compared with keypad input to reveal the pole and reset controls; the value is not shown in
	 * any generated script.
	 */
	private static final String POLE_REF_PW = "<password>";
	
	/**
	 * Each TCP key has a payload key with the same handle name, so every tool variant gets both a
	 * TCP and a payload.
	 */
	private static final String TCP_FIRST_TCP_KEY  = "t1_key";
	private static final String TCP_FIRST_TCP_HANDLE = "A_Flat";
	private static final String TCP_SECOND_TCP_KEY  = "t2_key";
	private static final String TCP_SECOND_TCP_HANDLE = "A_V135";
	private static final String TCP_THIRD_TCP_KEY  = "t3_key";
	private static final String TCP_THIRD_TCP_HANDLE = "A_Teeth";
	private static final String TCP_FOURTH_TCP_KEY  = "t4_key";
	private static final String TCP_FOURTH_TCP_HANDLE = "B_Armor_Flat";
	private static final String TCP_FIFTH_TCP_KEY  = "t5_key";
	private static final String TCP_FIFTH_TCP_HANDLE = "B_Armor_V135";
	private static final String TCP_SIXTH_TCP_KEY  = "t6_key";
	private static final String TCP_SIXTH_TCP_HANDLE = "C_Armor_Flat";
	private static final String TCP_SEVENTH_TCP_KEY  = "t7_key";
	private static final String TCP_SEVENTH_TCP_HANDLE = "C_Armor_V135";
	
	private static final String PL_FIRST_PL_KEY  = "p1_key";
	private static final String PL_FIRST_PL_HANDLE = "A_Flat";
	private static final String PL_SECOND_PL_KEY  = "p2_key";
	private static final String PL_SECOND_PL_HANDLE = "A_V135";
	private static final String PL_THIRD_PL_KEY  = "p3_key";
	private static final String PL_THIRD_PL_HANDLE = "A_Teeth";
	private static final String PL_FOURTH_PL_KEY  = "p4_key";
	private static final String PL_FOURTH_PL_HANDLE = "B_Armor_Flat";
	private static final String PL_FIFTH_PL_KEY  = "p5_key";
	private static final String PL_FIFTH_PL_HANDLE = "B_Armor_V135";
	private static final String PL_SIXTH_PL_KEY  = "p6_key";
	private static final String PL_SIXTH_PL_HANDLE = "C_Armor_Flat";
	private static final String PL_SEVENTH_PL_KEY  = "p7_key";
	private static final String PL_SEVENTH_PL_HANDLE = "C_Armor_V135";

	/**
	 * The Java client and the generated script both use this endpoint, so it must match the port
	 * the daemon listens on.
	 */
	private final static int PORT = 40408;
	private final static String HOST = "127.0.0.1";

	private InstallationAPIProvider apiProvider;
	private MagswitchGripperInstallationNodeView view;
	private DataModel model;
	private MagswitchGripperDaemonService daemonService;
	private MyXmlRpcClient xmlrpcClient;
	private ToolIOController toolIOController;
	/**
	 * Set while a background start attempt is in progress, so a second startDaemon call does
	 * nothing until the first attempt finishes.
	 */
	private AtomicBoolean isConnecting;
	private CapabilityManager capabilityManager;
	private Timer uiTimer;
	/**
	 * True while an onOk callback redraws the view, so slider handlers that fire during that
	 * redraw return without storing or sending again.
	 */
	private boolean programmaticChange;

	/**
	 * Creation order matters: the TCP, payload and daemon setup runs for both new and loaded
	 * nodes, but defaults are written only for NEW nodes, so a loaded installation keeps its
	 * stored settings.
	 */
	public MagswitchGripperInstallationNodeContribution(InstallationAPIProvider apiProvider, MagswitchGripperInstallationNodeView view, DataModel model, CreationContext context, MagswitchGripperDaemonService daemonService) {
		this.apiProvider = apiProvider;
		this.view = view;
		this.model = model;
		this.daemonService = daemonService;
		this.capabilityManager = apiProvider.getSystemAPI().getCapabilityManager();
		this.programmaticChange = false;
		
		xmlrpcClient = new MyXmlRpcClient(HOST, PORT);
		isConnecting = new AtomicBoolean();
		isConnecting.set(false);
		
		// Add TCPs and payloads
		SimpleValueFactory svf = apiProvider.getInstallationAPI().getValueFactoryProvider().getSimpleValueFactory();
		PositionFactory pf = apiProvider.getInstallationAPI().getValueFactoryProvider().getPositionFactory();
		
		//check ToolIO capability
		if(capabilityManager.hasCapability(ToolIOCapability.COMMUNICATION_INTERFACE_MODE)) {
			
			// Each TCP is added only when its key is absent, so reopening an installation neither
			// duplicates nor overwrites a TCP already present.
			if(apiProvider.getInstallationAPI().getTCPContributionModel().getTCP(TCP_FIRST_TCP_KEY) == null) {
				apiProvider.getInstallationAPI().getTCPContributionModel().addTCP(TCP_FIRST_TCP_KEY, TCP_FIRST_TCP_HANDLE, 
						apiProvider.getInstallationAPI().getValueFactoryProvider().getPoseFactory().createPose(0.0, 0.0, 163.1, 0.0, 0.0, 0.0, Length.Unit.MM, Angle.Unit.DEG));
			}
			if(apiProvider.getInstallationAPI().getTCPContributionModel().getTCP(TCP_SECOND_TCP_KEY) == null) {
				apiProvider.getInstallationAPI().getTCPContributionModel().addTCP(TCP_SECOND_TCP_KEY, TCP_SECOND_TCP_HANDLE, 
						apiProvider.getInstallationAPI().getValueFactoryProvider().getPoseFactory().createPose(0.0, 0.0, 163.6, 0.0, 0.0, 0.0, Length.Unit.MM, Angle.Unit.DEG));
			}
			if(apiProvider.getInstallationAPI().getTCPContributionModel().getTCP(TCP_THIRD_TCP_KEY) == null) {
				apiProvider.getInstallationAPI().getTCPContributionModel().addTCP(TCP_THIRD_TCP_KEY, TCP_THIRD_TCP_HANDLE,
						apiProvider.getInstallationAPI().getValueFactoryProvider().getPoseFactory().createPose(0.0, 0.0, 168.1, 0.0, 0.0, 0.0, Length.Unit.MM, Angle.Unit.DEG));
			}
			if(apiProvider.getInstallationAPI().getTCPContributionModel().getTCP(TCP_FOURTH_TCP_KEY) == null) {
				apiProvider.getInstallationAPI().getTCPContributionModel().addTCP(TCP_FOURTH_TCP_KEY, TCP_FOURTH_TCP_HANDLE,
						apiProvider.getInstallationAPI().getValueFactoryProvider().getPoseFactory().createPose(0.0, -128.06, 146.86, 45.0, 0.0, 0.0, Length.Unit.MM, Angle.Unit.DEG));
			}
			if(apiProvider.getInstallationAPI().getTCPContributionModel().getTCP(TCP_FIFTH_TCP_KEY) == null) {
				apiProvider.getInstallationAPI().getTCPContributionModel().addTCP(TCP_FIFTH_TCP_KEY, TCP_FIFTH_TCP_HANDLE,
						apiProvider.getInstallationAPI().getValueFactoryProvider().getPoseFactory().createPose(0.0, -128.41, 147.21, 45.0, 0.0, 0.0, Length.Unit.MM, Angle.Unit.DEG));
			}
			if(apiProvider.getInstallationAPI().getTCPContributionModel().getTCP(TCP_SIXTH_TCP_KEY) == null) {
				apiProvider.getInstallationAPI().getTCPContributionModel().addTCP(TCP_SIXTH_TCP_KEY, TCP_SIXTH_TCP_HANDLE,
						apiProvider.getInstallationAPI().getValueFactoryProvider().getPoseFactory().createPose(0.0, 128.06, 146.86, -45.0, 0.0, 0.0, Length.Unit.MM, Angle.Unit.DEG));
			}
			if(apiProvider.getInstallationAPI().getTCPContributionModel().getTCP(TCP_SEVENTH_TCP_KEY) == null) {
				apiProvider.getInstallationAPI().getTCPContributionModel().addTCP(TCP_SEVENTH_TCP_KEY, TCP_SEVENTH_TCP_HANDLE,
						apiProvider.getInstallationAPI().getValueFactoryProvider().getPoseFactory().createPose(0.0, 128.41, 147.21, -45.0, 0.0, 0.0, Length.Unit.MM, Angle.Unit.DEG));
			}
			
			// Payload masses are in kilograms and centres of gravity in millimetres; like the
			// TCPs, each is added only if its key is missing.
			if(apiProvider.getInstallationAPI().getPayloadContributionModel().getPayload(PL_FIRST_PL_KEY) == null) {
				apiProvider.getInstallationAPI().getPayloadContributionModel().addPayload(PL_FIRST_PL_KEY, PL_FIRST_PL_HANDLE, svf.createMass(0.99, Mass.Unit.KG), pf.createPosition(0.0, 0.0, 85.27, Length.Unit.MM));
			}
			if(apiProvider.getInstallationAPI().getPayloadContributionModel().getPayload(PL_SECOND_PL_KEY) == null) {
				apiProvider.getInstallationAPI().getPayloadContributionModel().addPayload(PL_SECOND_PL_KEY, PL_SECOND_PL_HANDLE, svf.createMass(1.02, Mass.Unit.KG), pf.createPosition(0.0, 0.0, 86.08, Length.Unit.MM));
			}
			if(apiProvider.getInstallationAPI().getPayloadContributionModel().getPayload(PL_THIRD_PL_KEY) == null) {
				apiProvider.getInstallationAPI().getPayloadContributionModel().addPayload(PL_THIRD_PL_KEY, PL_THIRD_PL_HANDLE, svf.createMass(1.02, Mass.Unit.KG), pf.createPosition(0.0, 0.0, 86.12, Length.Unit.MM));
			}
			if(apiProvider.getInstallationAPI().getPayloadContributionModel().getPayload(PL_FOURTH_PL_KEY) == null) {
				apiProvider.getInstallationAPI().getPayloadContributionModel().addPayload(PL_FOURTH_PL_KEY, PL_FOURTH_PL_HANDLE, svf.createMass(1.29, Mass.Unit.KG), pf.createPosition(0.0, -61.87, 85.24, Length.Unit.MM));
			}
			if(apiProvider.getInstallationAPI().getPayloadContributionModel().getPayload(PL_FIFTH_PL_KEY) == null) {
				apiProvider.getInstallationAPI().getPayloadContributionModel().addPayload(PL_FIFTH_PL_KEY, PL_FIFTH_PL_HANDLE, svf.createMass(1.31, Mass.Unit.KG), pf.createPosition(0.0, -65.53, 86.94, Length.Unit.MM));
			}
			if(apiProvider.getInstallationAPI().getPayloadContributionModel().getPayload(PL_SIXTH_PL_KEY) == null) {
				apiProvider.getInstallationAPI().getPayloadContributionModel().addPayload(PL_SIXTH_PL_KEY, PL_SIXTH_PL_HANDLE, svf.createMass(1.29, Mass.Unit.KG), pf.createPosition(0.0, 62.03, 85.09, Length.Unit.MM));
			}
			if(apiProvider.getInstallationAPI().getPayloadContributionModel().getPayload(PL_SEVENTH_PL_KEY) == null) {
				apiProvider.getInstallationAPI().getPayloadContributionModel().addPayload(PL_SEVENTH_PL_KEY, PL_SEVENTH_PL_HANDLE, svf.createMass(1.31, Mass.Unit.KG), pf.createPosition(0.0, 63.68, 86.79, Length.Unit.MM));
			}
			
			// toolIOController is created only inside this branch, so it stays null when the
			// capability is missing.
			ControllableResourceModel resourceModel = apiProvider.getInstallationAPI().getControllableResourceModel();
			toolIOController = new ToolIOController(resourceModel, capabilityManager);
			resourceModel.requestControl(toolIOController);	
			
			// Runs on its own thread, so the constructor returns without waiting up to the 5 s
			// timeout.
			startDaemon();
		}
		
		if (context.getNodeCreationType() == CreationContext.NodeCreationType.NEW) {
			setModelDefaults();
		}
	}
	
	private void startDaemon() {
		// Check and set are two separate calls on the flag; it is cleared only after
		// startAndAwaitDaemonRunning returns.
		if(!isConnecting.get()) {
			isConnecting.set(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					//start daemon and attempt to connect
					startAndAwaitDaemonRunning(5000);
					//done
					isConnecting.set(false);
				}
			}).start();
		}		
	}
	
	/**
	 * Starts the daemon, then polls every 100 ms until it reports RUNNING and the XML-RPC endpoint
	 * answers, or the timeout passes. With 5000 ms that is about 50 checks. An interrupt is
	 * printed and the loop goes on.
	 */
	private void startAndAwaitDaemonRunning(long timeoutInMs) {
		daemonService.getDaemonContribution().start();
		// Milliseconds to nanoseconds: 5000 * 1000 * 1000 = 5,000,000,000 ns, which fits in a
		// long.
		final long endTime = System.nanoTime() + timeoutInMs * 1000 * 1000;
		while (System.nanoTime() < endTime && (daemonService.getDaemonContribution().getState() != DaemonContribution.State.RUNNING || !xmlrpcClient.isReachable())) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (xmlrpcClient.isReachable())
			System.out.println("MS daemon is reachable and running.");
		else
			System.out.println("MS daemon did NOT start.");
		// Modbus setup happens only when the daemon is reachable and has no instrument yet, so
		// repeated starts do not redefine it.
		if (xmlrpcClient.isReachable() && !xmlrpcClient.instrumentDefined())
			xmlrpcClient.initModbusCommunication(MODBUS_SLAVE_ADDRESS);
	}

	/**
	 * Called only for NEW nodes; the poll rate is not written here, so getPoll falls back to its
	 * 100 ms default.
	 */
	private void setModelDefaults() {
		setLearnControlOption(LEARN_CONTROL_OPTION_KEY_DEFAULT);
		setLearnedPart(LEARNED_PART_KEY_DEFAULT);
		setMagswitchControlOption(MS_CONTROL_OPTION_KEY_DEFAULT);
		setPartialOn(PARTIAL_ON_POS_KEY_DEFAULT);
		setSensitivity(SENSITIVITY_KEY_DEFAULT);
		setAutoHome(AUTOHOME_KEY_DEFAULT);
	}
	
	public boolean getAutoHome(){
		return model.get(AUTOHOME_KEY, AUTOHOME_KEY_DEFAULT);
	}
	
	private void setAutoHome(boolean value){
		model.set(AUTOHOME_KEY, value);
	}
	
	public void setPartialOn(int value) {
		model.set(PARTIAL_ON_POS_KEY, value);
	}
	
	public int getPartialOn() {
		return model.get(PARTIAL_ON_POS_KEY, PARTIAL_ON_POS_KEY_DEFAULT);
	}
	
	public void setMagswitchControlOption(int value)
	{
		model.set(MS_CONTROL_OPTION_KEY, value);
	}
	
	public int getMagswitchControlOption()
	{
		return model.get(MS_CONTROL_OPTION_KEY, MS_CONTROL_OPTION_KEY_DEFAULT);
	}
	
	public void setLearnControlOption(int value)
	{
		model.set(LEARN_CONTROL_OPTION_KEY, value);
	}
	
	public int getLearnControlOption()
	{
		return model.get(LEARN_CONTROL_OPTION_KEY, LEARN_CONTROL_OPTION_KEY_DEFAULT);
	}

	public void setLearnedPart(int value)
	{
		model.set(LEARNED_PART_KEY, value);
	}
	
	public int getLearnedPart()
	{
		return model.get(LEARNED_PART_KEY, LEARNED_PART_KEY_DEFAULT);
	}
	
	public void setSensitivity(int value) {
		model.set(SENSITIVITY_KEY, value);
	}

	public int getSensitivity() {
		return model.get(SENSITIVITY_KEY, SENSITIVITY_KEY_DEFAULT);
	}

	public void setPoll(int value) {
		model.set(POLL_KEY, value);
	}

	public int getPoll() {
		return model.get(POLL_KEY, POLL_KEY_DEFAULT);
	}

	/**
	 * Pushes every stored setting to the view; the toggle and slider handlers call this after each
	 * model write.
	 */
	private void openViewMainUI() {
		view.setMagswitchControls(getMagswitchControlOption());
		view.setPartialOn(getPartialOn());
		view.setLearnedPartIO();
		view.setLearnedPart(getLearnedPart());
		view.setSensitivity(getSensitivity());
		view.setAutoHome(getAutoHome());
	}
	
	/**
	 * Runs on the Swing event thread through the timer in openView. A null result or fewer than 15
	 * registers disables all controls, so the indexed reads below never go out of range.
	 */
	private void updateModbusInputs()
	{
		//read 15 registers starting at 5000
		List<Integer> inputs =  xmlrpcClient.toolModbusRead(ModbusWorker.MODBUS_READ_ADDRESS_2500_01, 15);
		if(inputs == null || inputs.size() < 15)
		{
			view.setAllControls(false);
			return;
		}
		
		// The position is the high byte of register 0, e.g. 0x3200 >>> 8 = 0x32 = 50.
		int actualPosition = 	inputs.get(0).intValue() >>> 8;
		
		// Register 2 packs two bytes: magnetState is its high byte and moveStatus its low byte.
		int magnetState = 		inputs.get(2).intValue() >>> 8;
		int moveStatus = 		inputs.get(2).intValue() & 0xFF;
		
		int calibrationState =	inputs.get(4).intValue();
		int inCalibration = 	inputs.get(6).intValue();
		int calibrationStep =	inputs.get(8).intValue();
		int homeStatus = 		inputs.get(10).intValue();
		// Registers 11 and 12 form one 32-bit count, high word first, e.g. 1 and 5 give (1 << 16)
		// | 5 = 65541.
		int cycleCount = 		(inputs.get(11).intValue() << 16) | inputs.get(12).intValue();
		int nPole = 			inputs.get(13).intValue();
		int sPole = 			inputs.get(14).intValue();
		
		view.setAllControls(true);
		view.setMagswitchReady(homeStatus, getMagswitchControlOption());
		// Unless homeStatus is 1, every reading is cleared with -1 or null, so the view never
		// shows values from an unhomed device.
		if(homeStatus != 1)
		{
			view.setMagnetState(-1);
			view.setActualPosition(null);
			view.setLearnComplete(-1);
			view.setLearningStep(null);
			view.setCalibrationState(-1);
			view.setNPoleValue(null);
			view.setSPoleValue(null);
			view.setCycleValue(null);
		}
		else
		{
			view.setMagnetState(magnetState);
			view.setActualPosition(actualPosition);
			view.setLearnComplete(inCalibration);
			view.setLearningStep(calibrationStep);
			view.setCalibrationState(calibrationState);
			view.setNPoleValue(nPole);
			view.setSPoleValue(sPole);
			view.setCycleValue(cycleCount);
		}
	}
	
	/**
	 * Draws stored settings at once, then starts polling; each call creates a new timer, which
	 * closeView cancels.
	 */
	public void openView() {
		openViewMainUI();
		
		// A daemon timer thread does not keep the JVM alive, and its first run has zero delay.
		uiTimer = new Timer(true);
		// Timer.schedule throws IllegalArgumentException for a period of zero or less; the poll
		// keypad allows only 1 and up.
		uiTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The timer thread only queues the work; updateModbusInputs touches Swing
				// components and runs on the event thread.
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateModbusInputs();
					}
				});
			}
		}, 0, getPoll());
	}

	/**
	 * Hiding the pole and reset controls means the password must be entered again the next time
	 * the screen opens.
	 */
	public void closeView() {
		if(uiTimer != null )
			uiTimer.cancel();
		
		view.showPoles(false);
		view.showReset(false);
	}

	@Override
	public void generateScript(ScriptWriter writer) {
		// Emits a helper that copies bits 8 to 15 of num into bits 0 to 7 of a zeroed list,
		// returning the upper byte of a 16-bit word, e.g. 0x1234 gives 0x12.
		writer.appendRaw("    def getfirstbyteofword(num):\r\n" + 
				"        numBits = integer_to_binary_list(num)\r\n" + 
				"        outBits = integer_to_binary_list(0)\r\n" + 
				"        i = 0\r\n" + 
				"        while i < 8:\r\n" + 
				"            outBits[i] = numBits[i+8]\r\n" + 
				"            i = i + 1\r\n" + 
				"        end\r\n" + 
				"        return binary_list_to_integer(outBits)\r\n" + 
			    "    end\r\n");
		// The URL is built from the same HOST and PORT the Java client uses.
		writer.assign(XMLRPC_VARIABLE, "rpc_factory(\"xmlrpc\", \"http://" + HOST + ":" + PORT + "/RPC2\")");
		
		//check for reachability 
		writer.appendLine("if ( " + XMLRPC_VARIABLE + ".reachable() != True):"); 
		writer.appendLine("popup(\"Xmlrpc is not reachable!\", title=\"Xmlrpc Error\", warning=False, error=True, blocking=True)");
		//if reachable, check if instrument defined
		writer.appendLine("elif (" + XMLRPC_VARIABLE + ".instrumentDefined() != True):");
		//if instrument is not defined, define instrument
		writer.appendLine(XMLRPC_VARIABLE + ".init_modbus_communication(" + MODBUS_SLAVE_ADDRESS + ")");
		writer.appendLine("end");
		
		// The homing block is generated only when auto-home was checked when the script is
		// written.
		if(getAutoHome()){
			writer.assign(NUM_RETRIES_VARIABLE, "0");
			writer.assign(READ_REG_VARIABLE, "0");
			// Register 5010 is read first; the loop and the error popup run only when it is not 1.
			writer.assign(READ_REG_VARIABLE, XMLRPC_VARIABLE + ".tool_modbus_read(5010, 1)");
			writer.ifCondition(READ_REG_VARIABLE + " != 1");
			// Each pass writes 1 to register 6001, rereads 5010, sleeps 0.3 s and adds 0.3 to the
			// counter, so the 10000 bound allows about 10000 / 0.3 ≈ 33334 passes.
			writer.whileCondition(READ_REG_VARIABLE + " != 1 and " + NUM_RETRIES_VARIABLE + " < 10000");
			writer.appendLine(XMLRPC_VARIABLE + ".tool_modbus_write(6001, [1])"); //call homing
			//check for completion
			writer.assign(READ_REG_VARIABLE, XMLRPC_VARIABLE + ".tool_modbus_read(5010, 1)");
			writer.sleep(0.3);
			writer.assign(NUM_RETRIES_VARIABLE, NUM_RETRIES_VARIABLE + " + " + 0.3); 
			writer.end();
			// After the loop a value other than 1 shows a blocking error popup; otherwise 0 is
			// written to register 6001.
			writer.ifCondition(READ_REG_VARIABLE + " != 1");
				writer.appendLine("popup(\"The magswitch device could not be homed!\", title=\"Homing Error\", warning=False, error=True, blocking=True)");
			writer.elseCondition();
				writer.appendLine(XMLRPC_VARIABLE + ".tool_modbus_write(6001, [0])"); //turn off homing
			writer.end();
			writer.end();
		}	
	}
	
	/**
	 * An empty field gives null, so the keypad opens with no initial value; any other text goes to
	 * Integer.parseInt.
	 */
	private Integer parseTextToInt(String value)
	{
		return value.equals("") ? null : Integer.parseInt(value);
	}
	
	@SuppressWarnings("unchecked")
	private KeyboardNumberInput<Integer> getKeyboardForNumFieldPositiveInteger(Integer initValue, Integer min, Integer max){
		KeyboardNumberInput<Integer> keyboardInput = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory().createPositiveIntegerKeypadInput();
		if(min != null && max != null)
			keyboardInput.setErrorValidator(apiProvider.getUserInterfaceAPI().getUserInteraction().getInputValidationFactory().createIntegerRangeValidator(min, max));
		if(initValue != null)
			keyboardInput.setInitialValue(initValue);
		return keyboardInput;
	}
	
	@SuppressWarnings("unchecked")
	private KeyboardNumberInput<Integer> getKeyboardForNumFieldInteger(Integer initValue, Integer min, Integer max){
		KeyboardNumberInput<Integer> keyboardInput = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory().createIntegerKeypadInput();
		if(min != null && max != null)
			keyboardInput.setErrorValidator(apiProvider.getUserInterfaceAPI().getUserInteraction().getInputValidationFactory().createIntegerRangeValidator(min, max));
		if(initValue != null)
			keyboardInput.setInitialValue(initValue);
		return keyboardInput;
	}
	
	/**
	 * If building the keypad throws NumberFormatException, it is rebuilt with min as the initial
	 * value.
	 */
	private KeyboardNumberInput<Integer> getPosIntegerHelper(Integer init, Integer min, Integer max)
	{
		try{
			return getKeyboardForNumFieldPositiveInteger(init, min, max);
		}
		catch(NumberFormatException nfe)
		{
			return getKeyboardForNumFieldPositiveInteger(min, min, max);
		}
	}
	
	private KeyboardNumberInput<Integer> getIntegerHelper(Integer init, Integer min, Integer max)
	{
		try{
			return getKeyboardForNumFieldInteger(init, min, max);
		}
		catch(NumberFormatException nfe)
		{
			return getKeyboardForNumFieldInteger(min, min, max);
		}
	}
	
	/**
	 * Toggle handlers ignore disabled labels, store the control code (1 full on, 2 full off, 0
	 * home, 3 partial on), redraw, then send the matching command.
	 */
	public void actionPerformedToggleFullOn(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		
		setMagswitchControlOption(1);
		openViewMainUI();
		new ModbusWorker(ModbusWorker.CommandType.FULLON, xmlrpcClient, null, null).execute();
	}
	public void actionPerformedToggleFullOff(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		
		setMagswitchControlOption(2);
		openViewMainUI();
		new ModbusWorker(ModbusWorker.CommandType.FULLOFF, xmlrpcClient, null, null).execute();
	}
	public void actionPerformedToggleHome(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		
		setMagswitchControlOption(0);
		openViewMainUI();
		new ModbusWorker(ModbusWorker.CommandType.HOME, xmlrpcClient, null, view).execute();
	}
	public void actionPerformedTogglePartialOn(MouseEvent e, JLabel lbl){
		if(!lbl.isEnabled()) return;
		
		setMagswitchControlOption(3);
		openViewMainUI();
		// Partial-on passes the stored position as the command value.
		new ModbusWorker(ModbusWorker.CommandType.PARTIALON, xmlrpcClient, getPartialOn(), null).execute();
	}
	/**
	 * The typed value is range-checked 0 to 100 by the keypad before onOk stores it.
	 */
	public void actionPerformedTxtPartialOn(MouseEvent e, JTextField txt){
		if(!txt.isEnabled()) return;
		
		getPosIntegerHelper(parseTextToInt(txt.getText()), MIN_PARTIAL_ON, MAX_PARTIAL_ON).show(txt, new KeyboardInputCallback<Integer>(){
			@Override
			public void onOk(Integer value) 
			{
				setPartialOn(value);
				// The flag brackets the redraw so the slider handler ignores any change events
				// that the redraw causes.
				programmaticChange = true;
				openViewMainUI();
				programmaticChange = false;
				// A new position is sent to the device only while partial-on (code 3) is the
				// active control; otherwise it is just stored.
				if(getMagswitchControlOption() == 3)
					new ModbusWorker(ModbusWorker.CommandType.PARTIALON, xmlrpcClient, getPartialOn(), null).execute();
			}
		});
	}
	/**
	 * While the knob is dragged, each value is stored and drawn but not sent; one command goes out
	 * when adjusting stops, and only if partial-on is active.
	 */
	public void actionPerformedSliderPartialOn(ChangeEvent e, JSlider slider)
	{
		if(!slider.isEnabled() || programmaticChange) return;
		
		if(!slider.getValueIsAdjusting()){
			setPartialOn(slider.getValue());
			openViewMainUI();
			if(getMagswitchControlOption() == 3)
				new ModbusWorker(ModbusWorker.CommandType.PARTIALON, xmlrpcClient, getPartialOn(), null).execute();
		}
		else{
			setPartialOn(slider.getValue());
			openViewMainUI();
		}
	}
	/**
	 * Learn toggles store 0 simple, 1 multi or 2 cancel in the learn option key, separate from the
	 * magnet control option.
	 */
	public void actionPerformedToggleSimpleLearn(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		
		setLearnControlOption(0);
		openViewMainUI();
		// Home and the learn commands that report progress or timeouts get the view; cancel does not.
		new ModbusWorker(ModbusWorker.CommandType.SIMPLELEARN, xmlrpcClient, null, view).execute();
	}
	public void actionPerformedToggleMultiLearn(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		
		setLearnControlOption(1);
		openViewMainUI();
		new ModbusWorker(ModbusWorker.CommandType.MULTILEARN, xmlrpcClient, null, view).execute();
	}
	public void actionPerformedToggleCancelLearn(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		
		setLearnControlOption(2);
		openViewMainUI();
		new ModbusWorker(ModbusWorker.CommandType.CANCELLEARN, xmlrpcClient, null, null).execute();
	}
	/**
	 * The entry value is parsed as an int, and a command is sent only when it differs from the
	 * stored part, so a redraw that reselects the same entry sends nothing.
	 */
	public void actionPerformedLearnedPartChanged(ActionEvent e, JComboBox<IOComboboxEntry> cbx){
		if(!cbx.isEnabled()) return;
		
		IOComboboxEntry entry = cbx.getModel().getElementAt(cbx.getSelectedIndex());
		if(entry == null) return;
		int lp = Integer.parseInt(entry.value);
		if(getLearnedPart() != lp)
		{
			setLearnedPart(lp);
			openViewMainUI();
			new ModbusWorker(ModbusWorker.CommandType.SETLEARNEDPART, xmlrpcClient, getLearnedPart(), null).execute();
		}
	}
	/**
	 * Sensitivity uses the signed keypad with range -20 to 50, and unlike partial-on it is sent
	 * after every accepted value.
	 */
	public void actionPerformedTxtSensitivity(MouseEvent e, JTextField txt){
		if(!txt.isEnabled()) return;
		
		getIntegerHelper(parseTextToInt(txt.getText()), MIN_SENSITIVITY, MAX_SENSITIVITY).show(txt, new KeyboardInputCallback<Integer>(){
			@Override
			public void onOk(Integer value) 
			{
				setSensitivity(value);
				programmaticChange = true;
				openViewMainUI();
				programmaticChange = false;
				new ModbusWorker(ModbusWorker.CommandType.SETSENSITIVITY, xmlrpcClient, getSensitivity(), null).execute();
			}
		});
	}
	/**
	 * Same drag rule as the partial-on slider: commands go out only when adjusting ends, with no
	 * control option check.
	 */
	public void actionPerformedSliderSensitivity(ChangeEvent e, JSlider slider)
	{
		if(!slider.isEnabled() || programmaticChange) return;
		
		if(!slider.getValueIsAdjusting()){
			setSensitivity(slider.getValue());
			openViewMainUI();
			new ModbusWorker(ModbusWorker.CommandType.SETSENSITIVITY, xmlrpcClient, getSensitivity(), null).execute();
		}
		else{
			setSensitivity(slider.getValue());
			openViewMainUI();
		}
	}
	/**
	 * The pole controls appear only when the entered text equals POLE_REF_PW; a mismatch does
	 * nothing.
	 */
	public void actionPerformedShowPoles(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		KeyboardTextInput kti = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory().createPasswordKeyboardInput();
		kti.show(lbl, new KeyboardInputCallback<String>(){
			@Override
			public void onOk(String value) {
				if(value.equals(POLE_REF_PW))
					view.showPoles(true);
			}
		});
	}
	/**
	 * The label text chooses the action: while it is empty a password prompt can reveal the reset
	 * control; once it has text, a press sends the reset command.
	 */
	public void actionPerformedResetReferences(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		if(lbl.getText().equals(""))
		{
			KeyboardTextInput kti = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory().createPasswordKeyboardInput();
			kti.show(lbl, new KeyboardInputCallback<String>(){
				@Override
				public void onOk(String value) {
					if(value.equals(POLE_REF_PW))
						view.showReset(true);
				}
			});
		}
		else
		{
			new ModbusWorker(ModbusWorker.CommandType.RESETREFERENCES, xmlrpcClient, null, null).execute();
		}
	}
	/**
	 * Pressed and released handlers only change how the label looks; they store nothing and send
	 * no command.
	 */
	public void actionPerformedSimpleLearnPressed(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		view.toggleButton(lbl, true);
	}
	public void actionPerformedSimpleLearnReleased(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		view.toggleButton(lbl, false);
	}
	public void actionPerformedMultiLearnPressed(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		view.toggleButton(lbl, true);
	}
	public void actionPerformedMultiLearnReleased(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		view.toggleButton(lbl, false);
	}
	public void actionPerformedCancelLearnPressed(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		view.toggleButton(lbl, true);
	}
	public void actionPerformedCancelLearnReleased(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		view.toggleButton(lbl, false);
	}
	public void actionPerformedShowPolesPressed(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		view.toggleSmallButton(lbl, true);
	}
	public void actionPerformedShowPolesReleased(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		view.toggleSmallButton(lbl, false);
	}
	public void actionPerformedResetReferencesPressed(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		view.toggleSmallButton(lbl, true);
	}
	public void actionPerformedResetReferencesReleased(MouseEvent e, JLabel lbl)
	{
		if(!lbl.isEnabled()) return;
		view.toggleSmallButton(lbl, false);
	}
	/**
	 * The keypad accepts 1 to 1,000,000,000, and the value is stored as the poll period in
	 * milliseconds.
	 */
	public void actionPerformedPollRate(MouseEvent e, JTextField txt)
	{
		if(!txt.isEnabled()) return;
		// The poll rate accepts 1 to 1,000,000,000 ms. It is only stored here, so the running
		// timer keeps its old period.
		getPosIntegerHelper(parseTextToInt(txt.getText()), 1, 1000000000).show(txt, new KeyboardInputCallback<Integer>(){
			@Override
			public void onOk(Integer value) 
			{
				setPoll(value);
				programmaticChange = true;
				openViewMainUI();
				programmaticChange = false;
			}
		});
	}
	/**
	 * No enabled check here; the stored flag is read only when generateScript runs.
	 */
	public void actionPerformedAutoHomeChecked(ActionEvent e, JCheckBox chkbxAutoHome){
		setAutoHome(chkbxAutoHome.isSelected());
		openViewMainUI();
	}
}
