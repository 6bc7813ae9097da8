/*
 * Streams queued command frames and audio bytes from a Fifo to one BLE characteristic on a
 * background thread. Each pass of the loop in run sends pending commands first, then cuts the
 * audio bytes into frames sized to the MTU, each with a one-byte header for start, middle or end.
 * The start and stop methods move sendstate and sendCmdState between the state values, and start a
 * thread when none is running. The thread exits once both states are back to sleep, and a failed
 * write is retried with the same characteristic value.
 */
package com.belletor.pttlib.ble;

import android.util.Log;

import com.belletor.pttlib.service.InterpttService;
import com.belletor.pttlib.utils.Fifo;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.Queue;

public class BleToT3 implements Runnable, Observer{

	private final IBle mBle;
	private final BleGattCharacteristic mBlechar;
	private final String mAddr;
	private final Fifo mFifo;
	private final InterpttService mService;
	
	/**
	 * Audio bytes taken from the fifo but not yet sent; only the send thread reads or writes it.
	 */
	private final Queue<Byte> opusQueue = new LinkedList<Byte>();
	
	/**
	 * bleLength is the MTU minus 3, and dataLength is that minus 2; a frame carries dataLength
	 * payload bytes after its header.
	 */
	private int bleLength;
	private int dataLength;
	/**
	 * Values 0 to 6 below; sendCmdState uses the same constants.
	 */
	private volatile int sendstate = 0;
	private final int sendSleep = 0;
	private final int sendStart = 1;
	private final int sendEnd = 2;
	private final int sendContinue = 3;
	private final int sendStarting = 4;
	private final int sendSleeping = 5;
	private final int sendWaitSleeping = 6;
	
	/**
	 * Counts consecutive failed writes; either one is reset to 0 on a successful write.
	 */
	private int sendFailCount = 0;
	private int sendcmdFailCount = 0;
	
	private volatile int sendCmdState;
	
	/**
	 * While false, audio frames are held back; after about 400 passes of 10 ms the audio stream is
	 * stopped.
	 */
	private volatile boolean needSend = true;
	/**
	 * True when the characteristic already holds an audio frame whose write failed, so the next
	 * pass writes it again without building a new one.
	 */
	private volatile boolean sendmark = false;
	private boolean sendCmdmark = false;
	/**
	 * Set by the start methods under the lock and cleared only at the end of run, so at most one
	 * send thread is started at a time.
	 */
	private volatile boolean sendThreadState = false;
	// Set by startSending when a stream starts from sleep; the send thread then drops the bytes
	// and the pending frame left by the previous stream.
	private volatile boolean resetAudio = false;
	
	/**
	 * Counts 10 ms passes spent waiting for enough audio to fill a frame.
	 */
	private int wait_coun = 0;
	private int need_count = 0;
	
	private Thread sendThread;
	
	public BleToT3(InterpttService service, String addr, IBle bleHandler, BleGattCharacteristic blechar, Fifo fifo) {
		
		mService = service;
		mBle = bleHandler;
		mBlechar = blechar;
		mFifo = fifo;
		mAddr = addr;
		
		// With an MTU of 23, bleLength is 20 and dataLength is 18, so each audio frame is 19
		// bytes.
		bleLength = mService.getMtu() - 3;
		dataLength = bleLength - 2;
	}
	
	@Override
	public final void run() {
		
		// Read again so each new thread uses the MTU current when it starts.
		bleLength = mService.getMtu() - 3;
		dataLength = bleLength - 2;
		
		byte[] frame_cmd = null;
		// The loop runs while either stream is active, and commands take priority over audio.
		while ((sendstate != sendSleep) || (sendCmdState != sendSleep)) {

			if (sendCmdState != sendSleep) {
				
				if (!mFifo.isEmpty_cmd_fifo() || sendCmdmark) {
					
					if (!sendCmdmark) {
					
						frame_cmd = mFifo.get_cmd_fifo();

						if (null == frame_cmd) {
							try {
								Thread.sleep(10);
							} catch (Exception e) {

							}
							continue;
						}
				
						if (null != mBlechar) {
							mBlechar.setValue(frame_cmd);
						}
					}
					
					if (((IBleRequestHandler) mBle).writeCharacteristic(mAddr, mBlechar)) {
						sendcmdFailCount = 0;
						sendCmdmark = false;
					} else {
						sendcmdFailCount++;
						try {
							Thread.sleep(3);
						} catch (Exception e) {
						}
						
						// After more than 200 failed tries in a row, command sending stops.
						if (sendcmdFailCount > 200) {
							sendCmdState = sendSleep;
							sendcmdFailCount = 0;
						}
						
						// retry the same command on the next pass
						sendCmdmark = true;
					}
					
					try {
						Thread.sleep(10);
					} catch (Exception e) {

					}		
					continue;
				} else {
					sendCmdState = sendSleep;
				}
			}
			
			if (sendstate != sendSleep) {
				if (resetAudio) {
					resetAudio = false;
					opusQueue.clear();
					sendmark = false;
				}

				if (!needSend) {
					
					need_count++;
					
					// About 4 seconds with needSend false ends the audio stream.
					if (need_count > 200*2) {
						
						Log.d("audio_ble", "need_count out ");
						
						need_count = 0;
						sendstate = sendSleep;
					}
					
					try { 
						Thread.sleep(10); 
					} catch (Exception e) {}
					continue;
				}
				
				need_count = 0;
				
				if(!sendmark){
					// The queue is topped up with one fifo block per pass, only while it holds
					// less than one frame.
					if (opusQueue.size() < dataLength && !mFifo.isEmpty_fifo()) {
						byte[] tmp_opus = mFifo.get_fifo();
						if(tmp_opus != null){
							for(int i=0;i<tmp_opus.length;i++){
								opusQueue.offer(tmp_opus[i]);
							}
							
						}
					}
	
					int byteLen = opusQueue.size();
	
					// A new stream waits until a full frame is buffered before sending its first
					// frame.
					if ((sendstate == sendStart) && (byteLen < dataLength)) {
	
						try {
							Thread.sleep(10);
	
						} catch (Exception e) {
	
						}
						continue;
					}
	
					byte[] frame;
	
					if ((sendstate == sendStart) && (byteLen >= dataLength)) {
						sendstate = sendStarting;
						frame = getOpus(dataLength);
					} else if ((sendstate == sendContinue) && (byteLen >= dataLength)) {
						frame = getOpus(dataLength);
						
					} else if ((sendstate == sendEnd) && (byteLen >= dataLength)) {
						frame = getOpus(dataLength);
						
					} else if (sendstate == sendEnd && byteLen < dataLength && mFifo.isEmpty_fifo()) {
						// Last partial frame: fewer than dataLength bytes remain and the fifo is
						// empty.
						frame = getOpus(byteLen);
					} else {
						try {
							Thread.sleep(10);
						} catch (Exception e) {
	
						}
	
						wait_coun++;
						// After more than 200 passes without a full frame, the stream is moved to
						// its end state.
						if (wait_coun > 200 * 1) {
							sendstate = sendEnd;
							wait_coun = 0;
							Log.d("audio_ble", "wait out");
							
							mService.refreshBleAudioForce(false);
						}
	
						continue;
					}
					
					wait_coun = 0;
	
					// first byte of each frame marks start (1), middle (2) or end (3) of the stream
					if (sendstate == sendStarting) {
						sendstate = sendContinue;
						frame[0] = 0x01;
					} else if ((sendstate == sendEnd) && (byteLen <= dataLength) && mFifo.isEmpty_fifo()) {
	
						sendstate = sendSleeping;
						
						frame[0] = 0x03;
	
					} else if (sendstate == sendContinue) {
						
						frame[0] = 0x02;
					} else {
	
						frame[0] = 0x02;
					}
	
					mBlechar.setValue(frame);
	
				}

				if (((IBleRequestHandler) mBle).writeCharacteristic(mAddr, mBlechar)) {
					
					synchronized (this) {
						// Under the lock, so a startSending call that switched sendSleeping to
						// sendStart is not overwritten with sleep.
						if (sendstate == sendSleeping) {
							sendstate = sendSleep;
						}
					}

					sendFailCount = 0;
					sendmark = false;
				} else {
					
					sendFailCount++;
					try {
						Thread.sleep(5);
					} catch (Exception e) {
					}
					
					// More than 400 failed writes in a row end the audio stream.
					if (sendFailCount > 200 * 2) {
						
						Log.d("audio_ble", "sendFailCount");
						sendstate = sendSleep;
						sendFailCount = 0;
					}
					
					// retry the same frame on the next pass
					sendmark = true;
				}
			}
		}

		// Checked under the same lock as the start methods, so a start call made after the loop
		// test either restarts the thread here or sees sendThreadState still true.
		synchronized (this) {
			if ((sendstate != sendSleep) || (sendCmdState != sendSleep)) {
				// a start call arrived after the loop ended; continue on a new thread
				needSend = true;
				sendThread = new Thread(this);
				sendThread.start();
				return;
			}
			sendstate = sendSleep;
			needSend = true;
			sendCmdState = sendSleep;
			sendThreadState = false;
		}
	}
	
	// returns the queued bytes starting at index 1; index 0 is left for the frame header
	public byte[] getOpus(int len) {
		// With 5 bytes queued and len 18, the result is 6 bytes long: the header slot and the 5
		// bytes.
		int size = opusQueue.size();
		
		if (size >= len) {

			byte[] data = new byte[len + 1];
		
			for (int i = 0; i < len; i++) {
				data[i+1] = opusQueue.poll();
			}

			return data;
		} else {
			byte[] data = new byte[opusQueue.size() + 1];			
			for (int i = 0; i < len; i++) {
				if (!opusQueue.isEmpty()) {
					data[i+1] = opusQueue.poll();
				} else {
					Log.d("audio_ble", "opusQueue error");
				}
			}

			return data;
		}

	}
	
	/**
	 * From sleep, a new stream starts and the old queue is dropped; from sendEnd, the stream
	 * simply continues with middle frames.
	 */
	public synchronized void startSending() {
		
		if (sendstate == 0) {
			resetAudio = true;
			sendstate = sendStart;
		}
		
		// An end frame still waiting to be written is sent first, then a new stream begins.
		if (sendstate == sendSleeping) {
			sendstate = sendStart;
		}
		
		if (sendstate == sendEnd) {
			sendstate = sendContinue;
		}
		
		if (sendThreadState == false) {
			sendThreadState = true;
			sendThread = new Thread(this);
			sendThread.start();
		}
	}
	
	/**
	 * Only marks the end; the thread flushes the remaining bytes and sends the end frame.
	 */
	public synchronized void stopSending() {
		if (sendstate != sendSleep) {
			sendstate = sendEnd;
		}
	}
	
	public synchronized void startCmdSending() {
		if (sendCmdState == 0) {
			sendCmdState = sendStart;
		}
		
		if (sendCmdState == sendEnd) {
			sendCmdState = sendContinue;
		}
		
		if (sendThreadState == false) {
			sendThreadState = true;
			sendThread = new Thread(this);
			sendThread.start();
		}
	}
	
	/**
	 * Clears the audio fifo and stops both streams at once without sending an end frame; a frame
	 * already being built still finishes its write.
	 */
	public void forceStopSending() {
		sendstate = sendSleep;
		mFifo.clear_fifo();
		sendCmdState = sendSleep;
	}
	
	public void forceStopAudioSending() {
		
		mFifo.clear_fifo();
		sendstate = sendSleep;
	}
	
	public int getSendState() {
		return sendstate;
	}
	
	public synchronized void stopCmdSending() {
		if (sendCmdState != sendSleep) {
			sendCmdState = sendEnd;
		} 
	}
	
	/**
	 * Pauses or resumes audio frames without changing the stream state.
	 */
	public void setNeedSend(boolean state) {
		
		needSend = state;
	}
	
	@Override
	public void update(Observable observable, Object data) {
	}
}
