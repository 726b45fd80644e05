#!/usr/bin/python3
# URCap daemon: XML-RPC server on 127.0.0.1:40408 (/RPC2) that forwards register reads and
# writes to the Magswitch gripper over Modbus RTU on the tool port (pymodbus 3.0).
import os
import threading
from socketserver import ThreadingMixIn
from xmlrpc.server import SimpleXMLRPCRequestHandler, SimpleXMLRPCServer

from pymodbus.client import ModbusSerialClient
from pymodbus.framer.rtu_framer import ModbusRtuFramer

PORT = os.environ.get("MAGSWITCH_TOOL_PORT", "/dev/ttyTool")
OK = "Succesfully executed!"  # spelling is what the Java client compares against

lock = threading.Lock()
client = None
slave = 0


def reachable():
    return True


def instrumentDefined():
    return client is not None


def init_modbus_communication(slave_address):
    global client, slave
    with lock:
        try:
            if client is not None:
                client.close()
                client = None
            # serial.serial_for_url opens the port, so socket://host:port works as well as a device
            c = ModbusSerialClient(port=PORT, framer=ModbusRtuFramer, baudrate=115200,
                                   bytesize=8, parity="N", stopbits=1, timeout=1, retries=1)
            if not c.connect():
                return "Error: cannot open " + PORT
            client, slave = c, int(slave_address)
            return True
        except Exception as e:
            return "Error: %s" % e


def _call(fn):
    with lock:
        if client is None:
            return "Error: no instrument defined"
        try:
            rr = fn()
        except Exception as e:
            return "Error: %s" % e
        if rr is None or not hasattr(rr, "isError") or rr.isError():
            return "Error: %s" % rr
        return rr


def tool_modbus_write(address, values):
    if not isinstance(values, (list, tuple)):
        values = [values]
    rr = _call(lambda: client.write_registers(int(address), [int(v) & 0xFFFF for v in values],
                                              slave=slave))
    return rr if isinstance(rr, str) else OK


def tool_modbus_read(address, count):
    rr = _call(lambda: client.read_holding_registers(int(address), int(count), slave=slave))
    if isinstance(rr, str):
        return rr
    regs = list(rr.registers)
    return regs[0] if int(count) == 1 else regs


class Handler(SimpleXMLRPCRequestHandler):
    rpc_paths = ("/RPC2", "/")


class Server(ThreadingMixIn, SimpleXMLRPCServer):
    daemon_threads = True
    allow_reuse_address = True


if __name__ == "__main__":
    server = Server(("127.0.0.1", 40408), requestHandler=Handler, allow_none=True, logRequests=False)
    for f in (reachable, instrumentDefined, init_modbus_communication, tool_modbus_write,
              tool_modbus_read):
        server.register_function(f)
    server.serve_forever()
