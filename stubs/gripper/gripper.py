#!/usr/bin/python3
# Stand-in for the Magswitch gripper (the device), written from this project's calls only:
# Modbus RTU frames over TCP on 127.0.0.1:PORT, slave 5, holding registers 0..7099.
# Usage: /usr/bin/python3 gripper.py PORT
import asyncio
import sys

from pymodbus.datastore import (ModbusSequentialDataBlock, ModbusServerContext,
                                ModbusSlaveContext)
from pymodbus.framer.rtu_framer import ModbusRtuFramer
from pymodbus.server.async_io import ModbusTcpServer

POS, MAG, CAL_STATE, IN_CAL, CAL_STEP, HOMED, CYCLES, N_POLE, S_POLE = (
    5000, 5002, 5004, 5006, 5008, 5010, 5011, 5013, 5014)
CMD, TARGET, LEARN = 6001, 6003, 6005


class Gripper(ModbusSequentialDataBlock):
    def __init__(self):
        super().__init__(0, [0] * 7100)
        self.put(CAL_STATE, 3)                # both poles referenced
        self.put(CYCLES, [0x0001, 0x1170])    # 70000 cycles, high word first
        self.put(N_POLE, [812, 797])          # N and S pole readings

    def put(self, address, values):
        super().setValues(address, values if isinstance(values, list) else [values])

    def get(self, address):
        return self.getValues(address, 1)[0]

    def setValues(self, address, values):
        values = values if isinstance(values, list) else [values]
        old_learn = self.get(LEARN)
        self.put(address, values)
        written = dict(zip(range(address, address + len(values)), values))
        if written.get(CMD) == 1:             # home
            self.put(HOMED, 1)
        elif written.get(CMD) == 2:           # move to the position in 6003
            pos = self.get(TARGET) & 0xFF
            self.put(POS, pos << 8)
            self.put(MAG, (0 if pos == 0 else 2 if pos == 100 else 1) << 8)
            count = ((self.get(CYCLES) << 16) | self.get(CYCLES + 1)) + 1
            self.put(CYCLES, [(count >> 16) & 0xFFFF, count & 0xFFFF])
        elif written.get(CMD) == 999:         # reset references
            self.put(CAL_STATE, 0)
            self.put(N_POLE, [0, 0])
        if LEARN in written:
            new = written[LEARN]
            if new == 999:                    # cancel learn
                self.put(CAL_STEP, 0)
            elif old_learn == 0 and new == 1:  # rising edge: next step 0,1,2,3,4,0
                step = (self.get(CAL_STEP) + 1) % 5
                self.put(CAL_STEP, step)
                if step == 0:
                    self.put(CAL_STATE, 4)    # learn done: part present, both poles
            self.put(IN_CAL, 1 if self.get(CAL_STEP) else 0)


async def main(port):
    # ModbusTcpServer directly rather than StartTcpServer: that one swallows bind errors and hangs,
    # and neither sets SO_REUSEADDR by default (a restart hits TIME_WAIT).
    slave = ModbusSlaveContext(hr=Gripper(), zero_mode=True)
    server = ModbusTcpServer(ModbusServerContext(slaves={5: slave}, single=False),
                             framer=ModbusRtuFramer, address=("127.0.0.1", port),
                             allow_reuse_address=True)
    await server.serve_forever()


if __name__ == "__main__":
    asyncio.run(main(int(sys.argv[1])))
