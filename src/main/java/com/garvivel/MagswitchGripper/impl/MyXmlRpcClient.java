/*
 * Calls named procedures on an XML-RPC server at host:port under the path /RPC2 and turns each
 * reply into a boolean, a list of register values or nothing. The two boolean queries give false
 * both for a false reply and for any error, so false does not tell the two apart.
 */
package com.garvivel.MagswitchGripper.impl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * Wraps an Apache XML-RPC client; its methods report failure through return values or printed
 * stack traces, except toolModbusWrite, which throws.
 */
public class MyXmlRpcClient {

	private final XmlRpcClient client;

	public MyXmlRpcClient(String host, int port) {
		final XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		// Lets the client use Apache XML-RPC's vendor extensions beyond the base XML-RPC types.
		config.setEnabledForExtensions(true);
		try {
			config.setServerURL(new URL("http://" + host + ":" + port + "/RPC2"));
		} catch (MalformedURLException e) {
			// A malformed host still yields a client, but with no server URL set.
			e.printStackTrace();
		}
		// Limits only the connect step to 1000 ms; no reply timeout is set here.
		config.setConnectionTimeout(1000);

		client = new XmlRpcClient();
		client.setConfig(config);
	}

	public boolean isReachable() {
		Object response;
		try {
			response = client.execute("reachable", new ArrayList<Object>());
			if(response instanceof Boolean) {
				// Only a Boolean true reply gives true; a reply of any other type or an
				// XmlRpcException gives false.
				if((boolean) response==true)
					return true;
				else
					return false;
			}
			else {
				return false;
			}

		} catch (XmlRpcException e) {
			return false;
		}
	}

	public boolean instrumentDefined() {
		Object response;
		try {
			response = client.execute("instrumentDefined", new ArrayList<Object>());
			if(response instanceof Boolean) {
				if((boolean) response==true)
					return true;
				else
					return false;
			}
			else {
				return false;
			}

		} catch (XmlRpcException e) {
			return false;
		}
	}

	public void initModbusCommunication(int slaveAddress) {
		try {
			client.execute("init_modbus_communication", Arrays.asList(slaveAddress));
		} catch (XmlRpcException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws when the server is unreachable or does not answer with the success text, so the
	 * caller knows the register was not written.
	 */
	public void toolModbusWrite(int registerAddress, Object[] data) throws XmlRpcException {
		Object response;
		// The server receives two parameters: the address and the whole data array as one value.
		response = client.execute("tool_modbus_write", Arrays.asList(registerAddress, data));
		if(response instanceof String) {
			if(((String) response).equals("Succesfully executed!"))
				return;
		}
		throw new XmlRpcException("Register " + registerAddress + " not written: " + response);
	}

	public List<Integer> toolModbusRead(int registerAddress, int numOfRegisters) {
		Object response;
		try {
			// A String reply gives null. With one register, an Integer reply is wrapped in a
			// one-element list. With more than one register, an Object[] reply is copied element
			// by element. Any other shape, including an array reply to a one-register read, gives
			// null, and callers that call get(0) then throw.
			response = client.execute("tool_modbus_read", Arrays.asList(registerAddress, numOfRegisters));
			if(response instanceof String) {
				return null;
			}
			else {
				if(numOfRegisters == 1 && response instanceof Integer) {
					List<Integer> retVal = new ArrayList<Integer>();
					retVal.add((Integer)response);
					return retVal;
				}
				else if(numOfRegisters > 1 && response instanceof Object[]) {
					List<Integer> retVal = new ArrayList<Integer>();
					Object[] castedList = (Object[])response;
					for(int i = 0; i < castedList.length; i++) {
						// A non-Integer element throws ClassCastException, which escapes because
						// only XmlRpcException is caught.
						retVal.add((Integer)castedList[i]);
					}
					
					return retVal;
				}
				else {
					return null;
				}
			}
		} catch (XmlRpcException e) {
			e.printStackTrace();
		}
		return null;
	}



}
