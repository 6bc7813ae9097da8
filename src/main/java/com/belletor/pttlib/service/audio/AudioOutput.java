/*
 * Plays decoded voice from several remote users through one 8 kHz mono AudioTrack.
 * addFrameToBuffer routes each packet to that user's AudioUser; when an AudioUser reports ready
 * audio through packetReadyHandler, it is put in audiouserMap under packetsLock and the playback
 * thread is woken. The run thread collects users that still have buffered audio and sums their
 * current frames with saturation. It then decides from service state whether to silence the mix,
 * and writes it to the hand mic or the track. With no audio it waits and pauses the track after
 * five idle seconds; stop clears the run flag, wakes the thread and destroys every AudioUser.
 */
package com.belletor.pttlib.service.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.belletor.pttlib.LibConstants;
import com.belletor.pttlib.service.InterpttService;
import com.belletor.pttlib.service.PacketDataStream;
import com.belletor.pttlib.service.model.User;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AudioOutput implements Runnable {

	/**
	 * Idle time in milliseconds before the track is paused.
	 */
	private static final int STANDBY_THRESHOLD = 5000;
	
	/**
	 * Adds the sender only if it is absent, so a user already waiting to be mixed keeps its entry
	 * and no extra wake-up is sent.
	 */
	private final AudioUser.PacketReadyHandler packetReadyHandler = new AudioUser.PacketReadyHandler() {
		@Override
		public void notifPacketReady(AudioUser sender) {

			if(sender == null) return;

			synchronized (packetsLock) {
				if (!audiouserMap.containsKey(sender.getUser())) {
					audiouserMap.put(sender.getUser(), sender);
					packetsLock.notify();
				}
			}
		}
	};

	/**
	 * Users with audio ready to mix, shared with the playback thread under packetsLock.
	 */
	private final Map<User, AudioUser> audiouserMap = new HashMap<>();
	private final Object packetsLock = new Object();
	/**
	 * Every user seen so far, created on that user's first frame and not guarded by packetsLock.
	 */
	private final Map<User, AudioUser> audioUsers = new HashMap<>();
	/**
	 * Each buffer holds one 20 ms frame of 160 samples at 8000 Hz.
	 */
	final short[] tempMix = new short[160];
	final short[] loopOut = new short[160];
	final short[] silenceLoopOut = new short[160];

	private final int minBufferSize;
	private boolean shouldRun;
	private final InterpttService mService;
	private final boolean mIsPlayback;
	private final AudioTrack audioTrack;
	private AudioOutputHost aoHost;

	public AudioOutput(InterpttService service, AudioOutputHost aoh, boolean playbackMode, int streamMode) {

		mService = service;
		aoHost = aoh;
		mIsPlayback = playbackMode;
		minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// streamMode 0 plays on the music stream and any other value on the voice-call stream.
		if(streamMode == 0) {
			this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
		}else{
			this.audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
		}
        shouldRun = true;
		for(int i=0;i<silenceLoopOut.length;i++){
			silenceLoopOut[i] = 0;
		}
	}

	public void addFrameToBuffer(User user, PacketDataStream pds, LibConstants.PLAY_VOLUME player_volume) {
		pds.next();
		pds.rewind();
		AudioUser audioUser = audioUsers.get(user);
		if(audioUser == null) {
			audioUser = new AudioUser(user, mService);
			audioUsers.put(user, audioUser);
		}

		audioUser.addFrameToBuffer(pds, packetReadyHandler, player_volume);
	}

	public void userTalking(final User user, final boolean talking) {
	 	// 50 ms later, on the main thread, BLE audio is switched off if talking ended and neither
	 	// voice nor playback is on.
	 	new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {

				if (!talking && !mService.getVoiceOn() && !mService.isPlayback()) {
					mService.refreshBleAudio(false);
				}

			}
		}, 50);

		if (audioUsers == null) {
            return;
		}
        
        AudioUser audioUser = audioUsers.get(user);
        
        if (audioUser == null) {
            return;
        }
        
        // When a user stops talking, notifying again puts the user back in the mix so buffered
        // audio still plays.
        if (!talking) {
            if (packetReadyHandler != null)
                packetReadyHandler.notifPacketReady(audioUser);
        }
	}

	@Override
	public void run() {


		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		try {
			audioLoop();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

	}

    public void stop() {
        shouldRun = false;
        // The notify wakes a thread blocked in pauseForInput so it can see shouldRun is false.
        synchronized (packetsLock) {
            packetsLock.notify();
        }
        
        for (Map.Entry<User, AudioUser> entry : audioUsers.entrySet()) {
            entry.getValue().destroy();
        }
        audioUsers.clear();
    }
    
    private void audioLoop() throws InterruptedException {

    	List<AudioUser> mixing = new LinkedList<>();
        int itemp = 0;
        while (shouldRun) {

            mixing.clear();
            fillMixFrames(mixing);
            if (mixing.size() > 0) {
				mix(loopOut, mixing);
				if (!mIsPlayback) 
				{
					itemp ++;
					// Every tenth mixed frame, the peak of the first 50 samples goes to the host
					// on a new thread; the last argument is false, unlike the value AudioInput
					// sends.
					if ((itemp % 10) == 0) {
						short max_v = 0;
				        for (int m = 0; m < 50; m++) {
				            if (loopOut[m] > max_v)
				                max_v = loopOut[m];
				        }
						itemp = 0;
						final short tmp = (short) (max_v + 0);
						Thread t = new Thread(new Runnable() {
							public void run() {
								// If the constructor was given no host, it is fetched from the
								// service the first time a level is reported.
								if(aoHost == null && mService != null) aoHost = mService.getmAudioHost();
								if(aoHost != null) {
									aoHost.newVolumeData(tmp, false);
								}
							}
						});
						t.start();
					}
				}


                boolean isTalkingState = true;
                boolean isCalling = false;
                boolean isT3 = false;
                boolean isHandMic = false;
                boolean isMeeting = false;
				if (mService != null) {
					isTalkingState = mService.getVoiceOn();
                    isCalling = mService.getIsCalling();
                    isT3 = mService.getIsT3();
                    isHandMic = (mService.getTLKDevType() == InterpttService.TlkDevType.HANDMIC);
				    isMeeting = mService.getIsMeeting();
				}
				//如果既不处于发言状态,也不处于录音状态,则不播放声音
				//t3模式下 只有[发言|回放]时，才播放
				//播放通话录音时候，不播放远端通话
				//同频录音、回放，不播放对讲机频道音频
                if((!isTalkingState && !mIsPlayback) || (!isTalkingState && isT3) || isCalling || isMeeting) {
					for(int i=0; i<loopOut.length; i++) {
						loopOut[i]  = 0;
					}
				}

                // The hand mic gets the frame even when it was silenced above.
                if(isHandMic){

					// play to the hand mic
					mService.writeTlkPcm(loopOut);
                }else {

                	if(isT3 && !isTalkingState){

						// In T3 without talking the frame is dropped and the loop sleeps 18 ms,
						// close to one 20 ms frame.
						try {
							// t3 without talking: nothing is played, only pace the loop
							Thread.sleep(18);
						}
						catch (Exception e){

						}
					}else{

						audioTrack.write(loopOut, 0, loopOut.length);
						mService.pcmPlayed(loopOut);
						if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
							// play is called after every write, so a track paused in pauseForInput
							// starts again once audio returns.
							audioTrack.play();
						}
					}
                }
            }
            else {
                pauseForInput();
            }
        }

        // The track is released when the loop ends, so this object cannot play again afterward.
        if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
			audioTrack.flush();
            audioTrack.stop();
            audioTrack.release();
        }
    }

	/**
	 * Users whose buffer ran dry leave audiouserMap and are mixed again only after the handler
	 * adds them back; returns -1 if any were removed, otherwise 0.
	 */
	private int fillMixFrames(List<AudioUser> list) {
        int playing = 0;
		synchronized (packetsLock) {
			Iterator<AudioUser> it = audiouserMap.values().iterator();
			while (it.hasNext()) {
				AudioUser user = it.next();
				if (!user.hasBuffer()) {
					it.remove();
					playing = -1;
				} else {
					list.add(user);
				}
			}
		}
		return playing;

	}


	/**
	 * Sums each user's current frame; users with no queued frame or no PCM are skipped.
	 */
	private void mix(short [] out, List<AudioUser> users) {

        Arrays.fill(tempMix, (short) 0);

        AudioUser currentUser = null;

		for (AudioUser user : users) {

			currentUser = user;

            if (currentUser.queueOut == null) continue;

            if (currentUser.queueOut.pcm == null) continue;

			int frameLength = currentUser.queueOut.pcm.length;

            for (int i = 0; i < frameLength; ++i) {

                // saturate instead of wrapping around
                int sum = tempMix[i] + currentUser.queueOut.pcm[i];
                // Clamps instead of wrapping: 30000 + 10000 = 40000 is stored as 32767.
                tempMix[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
            }
        }

        for (int n = 0; n < out.length; n++) {

        	if (tempMix[n] < Short.MIN_VALUE) {
                out[n] = Short.MIN_VALUE;
			}
			else if (tempMix[n] > Short.MAX_VALUE) {
                out[n] = Short.MAX_VALUE;
			}
			else {
                out[n] = tempMix[n];
            }
        }

    }

    // waits for new audio; returns true if the track was paused
    private boolean pauseForInput()
            throws InterruptedException {

        boolean track_pause = false;

        synchronized (packetsLock) {

            long startTime = System.currentTimeMillis();

            // wait up to STANDBY_THRESHOLD ms for a user with audio
            while (shouldRun && audiouserMap.isEmpty() && (startTime + STANDBY_THRESHOLD) > System.currentTimeMillis()) {

                // The remaining time is recomputed on every wake-up, and the added 1 ms keeps the
                // argument above zero, because wait(0) would wait with no limit.
                packetsLock.wait(startTime + STANDBY_THRESHOLD - System.currentTimeMillis() + 1L);
            }

            // still nothing: pause the track and wait until audio arrives
            if (shouldRun && audiouserMap.isEmpty()) {

                if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                    // After the pause the wait below has no timeout and ends only when the handler
                    // or stop notifies.
                    audioTrack.pause();
                }

                while (shouldRun && audiouserMap.isEmpty()) {
                    packetsLock.wait();
                }

                track_pause = true;
            }

        }

        return track_pause;
    }
}
