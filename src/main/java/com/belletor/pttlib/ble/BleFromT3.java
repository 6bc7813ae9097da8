/*
 * Turns Opus audio streamed from a BLE device into UDP voice packets for the service. HandlePacket
 * strips a one-byte control code, buffers the payload in a shared byte FIFO and cuts it into
 * 40-byte frames. AudioHandle decodes each frame, applies optional AGC and noise suppression,
 * reports a smoothed level to the audio host and re-encodes the frame at the service bitrate.
 * Encoded frames collect in a shared output queue and are sent six per packet, and endPacket sends
 * whatever remains. Codec handles and both queues are static, so every instance shares them and
 * each construction replaces the handles.
 */
package com.belletor.pttlib.ble;

import android.util.Log;

import com.belletor.pttlib.jni.OpusAudio;
import com.belletor.pttlib.jni.WebRtcAudio;
import com.belletor.pttlib.service.InterpttProtocolHandler;
import com.belletor.pttlib.service.InterpttService;
import com.belletor.pttlib.service.PacketDataStream;
import com.belletor.pttlib.utils.LibSettings;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class BleFromT3 {
    private int seq;
    private static long agcHandle, opusEncoder, opusDecoder, nsHandle;
    private static InterpttService mService;
    private static final int packlen = 40;
    /**
     * Gain level carried from one AGC call into the next.
     */
    private static int volLevel;
    private static final LinkedList<byte[]> outputQueue = new LinkedList<>();
    private static final Queue<Byte> queue = new LinkedList<>();
    /**
     * avgCount and sumAvg hold a five-frame window of peak levels used for the volume report.
     */
    private int avgCount = 0;
    private short sumAvg = 0;

    public BleFromT3(InterpttService service) {
        agcHandle = WebRtcAudio.WebRtcAgcInit(0, 255, 8000);
        nsHandle = WebRtcAudio.WebRtcNsInit(8000);
        opusDecoder = OpusAudio.opusDecoderCreate(8000, 1);
        // Mono 8 kHz codecs, so 160 samples make one 20 ms frame.
        opusEncoder = OpusAudio.opusEncoderCreate(8000, 1, OpusAudio.OPUS_APPLICATION_VOIP);
        // VBR off
        OpusAudio.opusEncoderCtl(opusEncoder, OpusAudio.OPUS_SET_VBR_REQUEST, 0);
        // With VBR off, every encoded frame has the fixed byte size computed in AudioHandle from
        // this bitrate.
        OpusAudio.opusEncoderCtl(opusEncoder, OpusAudio.OPUS_SET_BITRATE_REQUEST, service.getOpusBps());
        OpusAudio.opusEncoderCtl(opusEncoder, OpusAudio.OPUS_SET_COMPLEXITY, 0);
    }

    /**
     * Drops only buffered input bytes; encoded frames already in the output queue stay.
     */
    public void clear_fifo() {
        queue.clear();
    }

    private void AudioHandle(byte[] buffer, byte[] opusData) {
        short[] shorts_codec = new short[160];
        if (buffer == null) {
            buffer = new byte[]{0};
        }
        // Expands one 40-byte frame into 160 samples, processed in place by AGC when it is
        // enabled.
        OpusAudio.opusDecode(opusDecoder, buffer, 40, shorts_codec, 160, 0);
        if (LibSettings.getInstance(mService).getAgc()) volLevel = WebRtcAudio.WebRtcAgcFun(agcHandle, volLevel, shorts_codec, shorts_codec, 160);

        short[] shorts_ns = WebRtcAudio.WebRtcNsProcess(nsHandle, shorts_codec);

        // The peak of only the first 20 samples stands for the whole frame.
        short maxAudioV = 0;
        for (int i = 0; i < 20; i++) {
            short data = shorts_ns[i];
            if (data > maxAudioV) maxAudioV = data;
        }
        // Each peak is divided by 5 before summing, so five frames give their mean: peaks of 500
        // each sum to 500.
        sumAvg += maxAudioV / 5;
        if (++avgCount >= 5) {
            avgCount = 0;
            if (mService != null && mService.getmAudioHost() != null) {
                // A mean below 1024, such as 500, is raised to 1024 on about one report in eight.
                if (sumAvg / 1024 == 0 && new Random().nextInt(8) == 0) sumAvg = 1024;
                mService.getmAudioHost().newVolumeData(sumAvg, true);
            }
            sumAvg = 0;
        }

        // Encoded size for 20 ms: 16000 bps gives 16000 * 20 / 1000 / 8 = 40 bytes.
        int frame = mService.getOpusBps() * 20 / 1000 / 8;
        OpusAudio.opusEncode(opusEncoder, shorts_ns, 160, opusData, frame);
    }

    public boolean HandlePacket(byte[] dataBuffer, InterpttService service) throws InterruptedException {
        mService = service;
        boolean endFlag = false;
        // The first byte marks start (0x01), continuation (0x02) or end (0x03); any other value
        // rejects the packet before anything is queued.
        switch (dataBuffer[0]) {
            case 0x01:
                clear_fifo();
                // A new stream restarts the sequence counter at 200.
                seq = 200;
                break;
            case 0x02:
                break;
            case 0x03:
                endFlag = true;
                break;
            default:
                return false;
        }
        for (int i = 1; i < dataBuffer.length; i++) {
            queue.offer(dataBuffer[i]);
        }
        // Only whole 40-byte frames are taken; a shorter remainder waits for the next packet.
        while (queue.size() >= packlen) {
            byte[] audio = new byte[packlen];
            byte[] data = new byte[mService.getOpusBps() * 20 / 1000 / 8];
            for (int i1 = 0; i1 < packlen; i1++) {
                Byte poll = queue.poll();
                while (poll.equals(152) && i1 == 0) {
                    poll = queue.poll();
                }
                if (poll != null) audio[i1] = poll;
                else Log.d("audio_ble", "data error");
            }
            // If processing throws, the zero-filled data array is still queued.
            try {
                AudioHandle(audio, data);
            } catch (Exception ignored) {
            }
            outputQueue.add(data);
            if (outputQueue.size() >= 6 || endFlag) {
                int opusBps = LibSettings.getInstance(mService).getOpusBps();
                while (outputQueue.size() >= 6) {
                    byte[] cmd_data = new byte[1024];
                    PacketDataStream cmdDataStream = new PacketDataStream(cmd_data);
                    // The message type sits in the top three bits of the header byte, followed by
                    // the sequence, payload length and payload.
                    cmd_data[0] = (byte) ((0 | (byte) (InterpttProtocolHandler.UdpMsgType.UdpVoiceOpus.ordinal() << 5)) & 255);
                    cmdDataStream.rewind();
                    cmdDataStream.next();
                    cmdDataStream.writeLong(seq);
                    // The sequence is written first and then advanced by the six frames the packet
                    // carries.
                    seq += 6;
                    // Room for six frames: 40 bytes each gives 240 bytes.
                    byte[] send_out_data = new byte[opusBps * 20 / 8 / 1000 * 6];
                    long plen = 0;
                    for (int cnt = 0; cnt < 6; cnt++) {
                        byte[] data1 = outputQueue.poll();
                        long dlen = data1.length;
                        System.arraycopy(data1, 0, send_out_data, (int) plen, (int) dlen);
                        plen += dlen;
                    }
                    cmdDataStream.writeLong(plen);
                    cmdDataStream.append(send_out_data);
                    mService.sendUdpVoice(cmd_data, cmdDataStream.size());
                }
                // Clearing endFlag makes this run once, sending the remaining frames in one
                // packet; here the sequence is advanced before it is written.
                while (outputQueue.size() >= 0 && endFlag) {
                    endFlag = false;
                    byte[] cmd_data = new byte[1024];
                    PacketDataStream cmdDataStream = new PacketDataStream(cmd_data);
                    cmd_data[0] = (byte) ((0 | (byte) (InterpttProtocolHandler.UdpMsgType.UdpVoiceOpus.ordinal() << 5)) & 255);
                    cmdDataStream.rewind();
                    cmdDataStream.next();
                    seq += 6;
                    cmdDataStream.writeLong(seq);
                    byte[] send_out_data = new byte[opusBps * 20 / 8 / 1000 * 6];
                    long plen = 0;
                    while (outputQueue.size() > 0) {
                        byte[] data1 = outputQueue.poll();
                        long dlen = data1.length;
                        System.arraycopy(data1, 0, send_out_data, (int) plen, (int) dlen);
                        plen += dlen;
                    }
                    cmdDataStream.writeLong(plen);
                    cmdDataStream.append(send_out_data);
                    mService.sendUdpVoice(cmd_data, cmdDataStream.size());
                }
            }
        }
        return true;
    }

    /**
     * Sends every frame still queued, using the sequence left by HandlePacket.
     */
    public void endPacket() throws InterruptedException {
        byte[] cmd_data = new byte[1024];
        PacketDataStream cmdDataStream = new PacketDataStream(cmd_data);
        int opusBps = LibSettings.getInstance(mService).getOpusBps();
        while (!outputQueue.isEmpty()) {
            cmd_data[0] = (byte) ((0 | (byte) (InterpttProtocolHandler.UdpMsgType.UdpVoiceOpus.ordinal() << 5)) & 255);
            cmdDataStream.rewind();
            cmdDataStream.next();
            seq += 6;
            cmdDataStream.writeLong(seq);
            byte[] send_out_data = new byte[opusBps * 20 / 8 / 1000 * 6];
            long plen = 0;
            // The inner loop empties the queue, so the outer loop sends at most one packet.
            while (outputQueue.size() > 0) {
                byte[] data1 = outputQueue.poll();
                long dlen = data1.length;
                System.arraycopy(data1, 0, send_out_data, (int) plen, (int) dlen);
                plen += dlen;
            }
            cmdDataStream.writeLong(plen);
            cmdDataStream.append(send_out_data);
            mService.sendUdpVoice(cmd_data, cmdDataStream.size());
        }
    }
}
