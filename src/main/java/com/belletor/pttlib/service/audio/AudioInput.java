/*
 * Captures microphone audio on its own thread and turns each read into a 160-sample frame at 8
 * kHz. Each frame goes through noise suppression, echo cancellation and gain control as
 * LibSettings selects, is encoded with Codec2 or Opus, and is queued. Every six queued frames are
 * sent as one UDP voice packet through the service. startRecording starts the thread and
 * stopRecording clears the flag and joins it, and farend feeds played speaker frames to the same
 * echo canceller that the capture path uses. shutdown frees the native handles made in the
 * constructor.
 */
package com.belletor.pttlib.service.audio;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

import android.support.v4.app.ActivityCompat;

import com.belletor.pttlib.jni.AEC;
import com.belletor.pttlib.jni.Codec2;
import com.belletor.pttlib.jni.OpusAudio;
import com.belletor.pttlib.jni.Rnnoise;
import com.belletor.pttlib.jni.WebRtcAudio;
import com.belletor.pttlib.service.InterpttProtocolHandler;
import com.belletor.pttlib.service.InterpttService;
import com.belletor.pttlib.service.PacketDataStream;
import com.belletor.pttlib.service.model.Channel;
import com.belletor.pttlib.utils.LibSettings;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class AudioInput implements Runnable, Observer {

	private final InterpttService mService;
	private int recordingBufferSize;
	/**
	 * Holds one 20 ms read at the capture rate and is reused for every read.
	 */
	private final short recordingBuffer[];
	private Thread recordThread;

	/**
	 * Guards startRecording and stopRecording; mRecording keeps the capture loop going, and run
	 * sets mRecordThreadActive back to false on every exit path.
	 */
	private final Object mRecordingLock = new Object();
	private boolean mRecording;
	private boolean mRecordThreadActive;
	/**
	 * Encoded frames wait here until six have gathered, then all six leave in one packet.
	 */
	private final LinkedList<byte[]> outputQueue = new LinkedList<>();
	private AudioRecord audioRecord = null;

	private final long nsHandle;
	private final long rnnHandle;
	private final long agcHandle;
	/**
	 * The AGC level returned by each WebRtcAgcFun call is passed back in on the next frame.
	 */
	private static int volLevel = 0;

	private final AEC rtcAec = new AEC();
	private static AcousticEchoCanceler sysAec;
	private static int frameSize;
	private static int recordingSampleRate;

	private boolean bUseCodec2 = false;
	private long opusEncoder;
	private int max_data_bytes;
	private int codec2EncLen;

	public AudioInput(InterpttService service){

		mService = service;

		// Every native stage runs at 8000 Hz, whatever the capture rate, because run resamples
		// each read to 160 samples first.
		nsHandle = WebRtcAudio.WebRtcNsInit(8000);
		rnnHandle = Rnnoise.rnnInit();
		agcHandle = WebRtcAudio.WebRtcAgcInit(0, 255, 8000);

		rtcAec.setSampFreq(AEC.SamplingFrequency.FS_8000Hz);
		rtcAec.setAecmMode(AEC.AggressiveMode.AGGRESSIVE);

		// Rates are tried in ascending order and the first with a positive minimum buffer wins; if
		// 8000 works, recordingSampleRate is 8000.
		for (int rate : new int[] {8000, 11025, 16000, 22050, 44100, 48000}) {
			recordingBufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			if (recordingBufferSize > 0) {
				recordingSampleRate = rate;
				break;
			}
		}

		// If no rate gave a positive size, the negative value from the last try remains and
		// construction fails.
		if (recordingBufferSize < 0)
		{
			throw new RuntimeException("No recording sample rate found");
		}

		// Samples in 20 ms: 8000 Hz gives 160 and 48000 Hz gives 960.
		frameSize = recordingSampleRate * 20/1000;
		recordingBuffer = new short[frameSize];

		bUseCodec2 = LibSettings.getInstance(service).getLowBitrate();
		if(bUseCodec2){
			Codec2.initCodec2(1);
			codec2EncLen = Codec2.getEncodeDataLen();
		}
		else {
			int opusBitrate = LibSettings.getInstance(service).getOpusBps();
			// Bytes per 20 ms frame at the set bitrate: 16000 bps gives 16000*20/1000/8 = 40
			// bytes, the size of each Opus output buffer.
			max_data_bytes = opusBitrate * 20 / 1000/ 8;
			opusEncoder = OpusAudio.opusEncoderCreate(8000, 1, OpusAudio.OPUS_APPLICATION_VOIP);
			// set opus encoder parameters
			OpusAudio.opusEncoderCtl(opusEncoder, OpusAudio.OPUS_SET_VBR_REQUEST, 0);
			OpusAudio.opusEncoderCtl(opusEncoder, OpusAudio.OPUS_SET_BITRATE_REQUEST, opusBitrate);
			OpusAudio.opusEncoderCtl(opusEncoder,OpusAudio.OPUS_SET_COMPLEXITY,0);
		}

	}

	/**
	 * sumAvg gathers peak levels over five frames for the volume meter, and avgCount counts those
	 * frames.
	 */
	private int avgCount = 0;
	private short sumAvg = 0;
	@Override
	public final void run() {

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		Arrays.fill(recordingBuffer, (short) 0);
		// Each recording session numbers its packets from 200 again.
		sendSequence = 200;

		try {

			int recordMode = LibSettings.getInstance(mService).getRecordMode();
			Channel curChannel = mService.getCurrentChannel();
			// A channel in meeting mode forces the VOICE_COMMUNICATION source with the system echo
			// canceller.
			if(null != curChannel && curChannel.isMeetingMode){
				recordMode = 1;
			}
			if(recordMode != 1){

				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, recordingSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recordingBufferSize);

			}else{
				if (ActivityCompat.checkSelfPermission(mService, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					mRecordThreadActive = false;
					return;
				}
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, recordingSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recordingBufferSize);

				// The system canceller is tied to this recorder's session and released at the end
				// of run.
				if (AcousticEchoCanceler.isAvailable()) {
					sysAec = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
					if (sysAec != null) {
						sysAec.setEnabled(true);
					}
				}
			}

			// Each failure path calls onRecordFail, releases the recorder and clears
			// mRecordThreadActive, so startRecording can be called again.
			if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				if(mService != null) mService.onRecordFail();
				if(audioRecord != null) audioRecord.release();
				audioRecord = null;
				mRecordThreadActive = false;
				return;
			}else{
				try{
					audioRecord.startRecording();
				}catch(IllegalStateException e){
					if(mService != null) mService.onRecordFail();
					audioRecord.release();
					audioRecord = null;
					mRecordThreadActive = false;
					return;
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace(); // invalid AudioRecord parameters
			if(mService != null) mService.onRecordFail();
			mRecordThreadActive = false;
			return;
		}

		// startRecording can return without the recorder being in the recording state, so that
		// state is checked here.
		if(audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			if(mService != null) mService.onRecordFail();
			audioRecord.release();
			audioRecord = null;
			mRecordThreadActive = false;
			return;
		}

		// After stopRecording the loop keeps reading until the queue drains: with four frames
		// queued, two more reads complete a batch of six, it is sent and the loop ends. A dropped
		// connection also ends it.
		while ((mRecording || !outputQueue.isEmpty())
				&& (mService != null && mService.getConnectionState() == InterpttService.ConnState.CONNECTION_STATE_CONNECTED) && audioRecord != null) {

			int read = audioRecord.read(recordingBuffer, 0, frameSize);
			if (read == AudioRecord.ERROR_BAD_VALUE
					|| read == AudioRecord.ERROR_INVALID_OPERATION) {

				if(mService != null) mService.onRecordFail();
				break;
			}

			short[] data = recordingBuffer;
			// for extra supported smp rate
			if(data.length != 160){
				float rate = data.length/(float)160;
				for(int i=0; i< 160; i++)
				{
					int index = Math.round(i * rate);
					if(index >= data.length)
					{
						index = data.length - 1;
					}
					resampled[i] = data[index];
				}
				data = resampled;
			}

			processAndSendVoice(data);

		}

		if (audioRecord != null) {
			try {
				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
					audioRecord.stop();
				}
				if (audioRecord != null) {
					audioRecord.release();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		audioRecord = null;

		if (sysAec != null) {
			sysAec.setEnabled(false);
			sysAec.release();
			sysAec = null;
		}

		mRecordThreadActive = false;
	}

	/**
	 * Scratch frame for resampling; the RNNoise path in processAndSendVoice overwrites whichever
	 * array it receives.
	 */
	short []resampled = new short[160];

	/**
	 * Advances by six per packet, one per frame, and returns to 200 once it passes 2097154.
	 */
	private int sendSequence = 200;

	/**
	 * Runs the processing chain on one 160-sample frame, queues the encoded result and sends a
	 * packet once six frames are queued.
	 */
	public void processAndSendVoice(short [] data){
		short [] aecOut = data;
		short [] nsOut;
		int ns = LibSettings.getInstance(mService).getNs();
		if(ns == 1){
			// Expands the 160 samples six-fold by linear interpolation into 960 floats; data[i]=0
			// and data[i+1]=60 give diff 10 and values 0,10,20,30,40,50.
			float[] rnnFrame = new float[480*2];
			for (int i = 0; i < data.length - 1; i++) {
				short diff = (short) ((data[i+1] - data[i]) / 6);
				for (int j = 0; j < 6; j++) {
					rnnFrame[i * 6 + j] = data[i] + (diff * j);
				}
			}
			// The last sample has no successor, so it is repeated six times.
			for (int j = 0; j < 6; j++) {
				rnnFrame[(data.length-1) * 6 + j] = data[data.length-1];
			}
			float[] rnnOut = Rnnoise.rnnDenoiseFrame(rnnHandle, rnnFrame);
			// Takes every sixth denoised sample to get back to 160, writing into the input array.
			for (int i = 0; i < 160; i++) {
				data[i] = (short) rnnOut[i*6];
			}
			nsOut = data;
		}else if(ns == 0){
			nsOut = WebRtcAudio.WebRtcNsProcess(nsHandle, data);
		}else{
			nsOut = aecOut;
		}
		if(LibSettings.getInstance(mService).getAec()){
			// Echo cancellation runs after noise suppression, against the speaker frames given
			// through farend.
			aecOut = rtcAec.echoCancellation(nsOut,null, 160, 200);
		}else{
			aecOut = nsOut;
		}

		if(LibSettings.getInstance(mService).getAgc()){
			short[] agcOut = new short[160];
			volLevel= WebRtcAudio.WebRtcAgcFun(agcHandle, volLevel, aecOut, agcOut, 160);
			aecOut = agcOut;
		}
		// Peak of only the first 20 samples (160/8) of the processed frame.
		short vol = 0;
        for(int i=0; i< 160/8; i++){
            if(aecOut[i] > vol)vol = aecOut[i];
        }

        // Each frame adds a fifth of its peak, so five peaks of 5000 give sumAvg 5000.
        sumAvg += vol/5;
        avgCount++;
        if(avgCount >= 5){
            avgCount = 0;
            if(mService != null && mService.getmAudioHost() != null){
            	// When the five-frame level is below 1024, one report in eight, chosen at random,
            	// is raised to 1024.
            	if(sumAvg/1024 == 0){
            		if(new Random().nextInt(8) == 0){
            			sumAvg = 1024;
					}
				}

                mService.getmAudioHost().newVolumeData(sumAvg, true);
            }
            sumAvg = 0;
        }
		byte[] encoded;
		if(bUseCodec2){
			encoded = Codec2.codec2Encode(aecOut, codec2EncLen);
		}else{
			// The whole max_data_bytes array is queued as the frame.
			encoded = new byte[max_data_bytes];
			OpusAudio.opusEncode(opusEncoder, aecOut, 160, encoded, max_data_bytes);
		}
		outputQueue.add(encoded);

		mService.newPcmFrame(aecOut, 160);
		int packetSize = 6;

		// One frame is added per call and a full batch empties the queue, so a packet goes out on
		// every sixth call.
		if(outputQueue.size() < packetSize) return;

		final int packageSize = 1024;
		byte[] package_ = new byte[packageSize];
		PacketDataStream pds = new PacketDataStream(package_);

		while(!outputQueue.isEmpty()){

			// message type in the top bits of the first byte
			byte header = (byte) 0;
			// The message type ordinal sits in the top three bits of the first byte.
			header |= InterpttProtocolHandler.UdpMsgType.UdpVoiceOpus.ordinal()<<5;
			header &= 0xff;
			package_[0] = header;
			pds.rewind();
			pds.next();
			// After the header come the sequence number, the payload length and then the payload.
			pds.writeLong(sendSequence);
			sendSequence += packetSize;
			if(sendSequence > 2097154)
			{
				sendSequence = 200;
			}

			int paylen = 0;

			// Six frames laid end to end; six 40-byte Opus frames make a 240-byte payload.
			byte[] pay = new byte[encoded.length * packetSize];
			for(int j=0; j < packetSize; j++)
			{
				//从缓冲区消费数据,将数据拷贝到pay中
				byte[] b = outputQueue.poll();
				System.arraycopy(b, 0, pay, paylen, b.length);
				paylen += b.length;
			}

			pds.writeLong(paylen);
			pds.append(pay);
			mService.sendUdpVoice(package_, pds.size());


		}
	}

	/**
	 * The echo canceller's reference: a 160-sample frame that the speaker has played.
	 */
	public void farend(short[] played) {
		// Reference frames are fed only while the AEC setting is on, the same check
		// processAndSendVoice makes.
		if(LibSettings.getInstance(mService).getAec()){
			rtcAec.farendBuffer(played, 160);
		}
	}

	public void startRecording() {

		synchronized (mRecordingLock) {

			// A new thread is started only when none is active; a second call while one runs is
			// logged and ignored.
			if (mRecordThreadActive) {
				Log.w("pttlib", "Attempted to start recording while an AudioRecord was still running!");
				return;
			}

			mRecordThreadActive = true;
			mRecording = true;
			recordThread = new Thread(this);
			recordThread.start();
		}
	}

	public void stopRecording() {

		synchronized (mRecordingLock) {
			if (!mRecordThreadActive)
				return;

			// Waits up to 5 s for run to end, though run may still be completing its last packet.
			mRecording = false;
			try {
				recordThread.join(5000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	public void shutdown() {
		if(audioRecord != null){
			audioRecord.release();
			audioRecord = null;
		}

		// Frees whichever encoder the constructor set up, chosen by the same low-bitrate setting.
		if(bUseCodec2){
			Codec2.codec2Destroy();
		}else{
			if(opusEncoder != 0)
			OpusAudio.opusEncoderDestroy(opusEncoder);
		}

		WebRtcAudio.WebRtcAgcFree(agcHandle);
		WebRtcAudio.WebRtcNsFree(nsHandle);
		Rnnoise.rnnFree(rnnHandle);
		rtcAec.close();

	}

	@Override
	public void update(Observable o, Object arg) {
		
	}
}
