#!/usr/bin/env python3
# Plain stand-in for the devices, not a device: it plays the Zigbee coordinator or the ADAM-4150
# module on a pseudo-terminal. Once a second it writes the bytes of all HEX arguments in one write;
# every block the program writes to it is printed as upper-case hex on a line of its own.
# Usage: python3 stubs/serial_device.py LINK [HEX ...]
import os
import pty
import select
import signal
import sys
import termios
import time
import tty

link = sys.argv[1]
report = bytes.fromhex("".join(sys.argv[2:]))
device, program = pty.openpty()
tty.setraw(device)
tty.setraw(program)
if os.path.lexists(link):
    os.remove(link)
os.symlink(os.ttyname(program), link)


def stop(signum, frame):
    os.remove(link)
    sys.exit(0)


signal.signal(signal.SIGINT, stop)
signal.signal(signal.SIGTERM, stop)
print("listening on " + link, flush=True)
next_report = time.monotonic()
while True:
    if time.monotonic() >= next_report:
        next_report += 1
        if report:
            # what no program has read by now is dropped, as on a line with nobody listening
            termios.tcflush(program, termios.TCIFLUSH)
            os.write(device, report)
    ready, _, _ = select.select([device], [], [], max(0, next_report - time.monotonic()))
    if ready:
        print(os.read(device, 4096).hex().upper(), flush=True)
