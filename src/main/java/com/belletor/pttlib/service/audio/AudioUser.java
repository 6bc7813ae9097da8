/*
 * Decodes incoming voice packets for one remote user into 160-sample PCM frames and queues them
 * for a consumer. addFrameToBuffer reads a header from the PacketDataStream, splits the payload
 * into up to six equal chunks and queues each as a jitter buffer packet. It then drains that
 * queue, decoding chunks of 15 bytes or more with this user's Opus decoder and shorter ones with
 * Codec2, scaling by the listen-channel volume setting and sometimes copying Opus chunks raw into
 * audio_fifo. Each PCM frame lands in pcmQueue before the PacketReadyHandler is told; the consumer
 * then calls hasBuffer and reads queueOut after each true result. destroy frees the native decoder
 * under the same lock the decode uses.
 */
package com.belletor.pttlib.service.audio;

import android.util.Log;

import com.belletor.pttlib.LibConstants;
import com.belletor.pttlib.jni.Codec2;
import com.belletor.pttlib.jni.JitterBuffer;
import com.belletor.pttlib.jni.OpusAudio;
import com.belletor.pttlib.service.InterpttService;
import com.belletor.pttlib.service.PacketDataStream;
import com.belletor.pttlib.service.model.User;
import com.belletor.pttlib.utils.Fifo;
import com.belletor.pttlib.utils.LibSettings;

import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioUser
{
  public Fifo audio_fifo = null;
    public AudioUser(User u, InterpttService service)
  {
    this.user = u;
    mService = service;
    audio_fifo = new Fifo();
    // The decoder runs at 8000 Hz mono, so a 160-sample frame is 20 ms; the native handle stays
    // valid until destroy.
    opusDecoder = OpusAudio.opusDecoderCreate(8000, 1);
    Codec2.initCodec2(1);
  }

  private final User user;
  public User getUser() {
    return user;
  }

  private final ConcurrentLinkedQueue<JitterBuffer.JitterBufferPacket> jbpQueue = new ConcurrentLinkedQueue<>();

  private final ConcurrentLinkedQueue<PcmQueue> pcmQueue = new ConcurrentLinkedQueue<>();
  public void addFrameToBuffer(PacketDataStream pds, PacketReadyHandler notifier,
                               LibConstants.PLAY_VOLUME playVolume)
  {
    // Muted playback drops the packet before anything is read, so nothing is queued and no
    // notification fires.
    if(playVolume == LibConstants.PLAY_VOLUME.MUTE)
      return;

    if(pds.capacity() < 2)
      return;

    pds.next();
    long seq = pds.readLong();
    long ts = pds.readLong();
    long wholeTypes = pds.readLong();// low 13 bits are payload length

    // The mask keeps the payload length within 0 to 8191 bytes.
    int nPayloadLength = (int)(wholeTypes & 8191);
    // Example: a 120-byte payload gives 20-byte chunks at offsets 0, 20, ..., 100; a 125-byte
    // payload also gives 20-byte chunks and its last 5 bytes are not decoded; fewer than 6 bytes
    // gives 0 and nothing is decoded.
    int maxChunkSize = nPayloadLength / 6;// max 6 chunks

    if(maxChunkSize > 0)
    {
      byte[] pData = new byte[nPayloadLength];
      pds.dataBlock(pData, nPayloadLength);

      for(int chunkIdx = 0; chunkIdx < 6; ++chunkIdx)
      {
        byte[] chunk = new byte[maxChunkSize];
        int p0 = chunkIdx * maxChunkSize;

        if(p0 + maxChunkSize > nPayloadLength)
          break;

        System.arraycopy(pData, p0, chunk, 0, maxChunkSize);

        OpusAudio.opusPacketGetFrames(chunk, maxChunkSize);

        if(pds.isValid())
        {
          JitterBuffer.JitterBufferPacket jbp = new JitterBuffer.JitterBufferPacket();
          jbp.data = chunk;
          jbp.len = maxChunkSize;
          jbp.span = 160;
          jbpQueue.add(jbp);
        }
      }//end of for()

      // decode the queued frames
      int listenChanVolume = LibSettings.getInstance(mService).getListenChanVolume();
      // The queue is drained fully on every call, so chunks never wait for a later packet.
      while(jbpQueue.size() > 0)
      {
        JitterBuffer.JitterBufferPacket jbp = jbpQueue.poll();
        if(jbp == null)
          continue;

        byte[] data = jbp.data;
        int dataLen = jbp.len;
        int span = jbp.span;

        // Validate packet data before decoding
        if(data == null || dataLen <= 0 || span <= 0) {
          continue;
        }
        
        // Ensure data array is valid and has enough capacity
        if(data.length < dataLen) {
          dataLen = data.length;
          if(dataLen <= 0) {
            continue;
          }
        }

        short[] frame = null;
        int decodeFrameLength = 0;
        try {
          frame = new short[span];
        } catch(OutOfMemoryError e) {
          Log.e("AudioUser", "Failed to allocate frame array: " + e.getMessage());
          continue;
        }
        
        // longer chunks are Opus, shorter ones Codec2
        if(dataLen >= 15) {
          // Validate opusDecoder and data before decoding
          // Under the lock, so destroy() cannot free the decoder in the middle of a decode.
          synchronized (this) {
            if(!destroyed && opusDecoder != 0 && data != null) {
              decodeFrameLength = OpusAudio.opusDecode(opusDecoder, data, dataLen, frame, frame.length, 0);
            } else {
              decodeFrameLength = 0;
            }
          }
        } else {
          try {
            frame = Codec2.codec2Decode(data, dataLen);
            if(frame == null) {
              frame = new short[span];
            }
          } catch(Exception e) {
            Log.e("AudioUser", "Codec2 decode failed: " + e.getMessage());
            frame = new short[span];
          }
        }
        // Ensure frame array has correct length
        if(frame == null || frame.length != span) {
          frame = new short[span];
        }
        if(playVolume == LibConstants.PLAY_VOLUME.REDUCE)
        {
          float fVol = 1.0f;
          // Level 0 mutes, 1 scales to 30 percent (a sample of 1000 becomes 300), and 2 or any
          // other value leaves the frame unchanged.
          switch(listenChanVolume) {
            case 0: fVol = 0; break;
            case 1: fVol = 0.3f; break;
            case 2: fVol = 1.0f; break;
          }
          if(listenChanVolume==0 || listenChanVolume==1)
          {
            for(int i = 0; i < frame.length && i < span; ++i)
              frame[i] = (short) (frame[i] * fVol);
          }
        }
        // Write to audio_fifo
        if (user.audioSource != 6 && !mService.getVoiceOn() && mService.getIsT3()) {
          if (decodeFrameLength==160){ //only opus can put fifo
            mService.refreshBleAudio(true);
            if (data != null) {
              audio_fifo.put_fifo(data);
            } else {
              audio_fifo.put_fifo(LibConstants.NULLFRAME);
            }
          }
        }
        PcmQueue queue = new PcmQueue();
        queue.pcm = frame;
        pcmQueue.add(queue);
      }
    }


    // Fires whenever frames are waiting, including frames left from earlier calls, even if this
    // packet yielded none.
    if(pcmQueue.size() > 0)
      notifier.notifPacketReady(this);
  }

  /**
   * Moves the next decoded frame, if any, into queueOut.
   * @return true when a frame was taken, otherwise false.
   */
  PcmQueue queueOut = new PcmQueue();
  public boolean hasBuffer()
  {
    if (!pcmQueue.isEmpty())
    {
      // Each true result replaces queueOut, so the caller must read it before calling again.
      queueOut = pcmQueue.poll();
      return true;
    }
    return false;
  }

  private final long opusDecoder;

  /**
   * Read and written only while holding this object's lock, together with the decode block.
   */
  private boolean destroyed;

  public synchronized void destroy()
  {
    // The decoder handle is not usable after this call; packets still arriving are not decoded.
    if (!destroyed) {
      destroyed = true;
      OpusAudio.opusDecoderDestroy(opusDecoder);
    }
  }

  private InterpttService mService = null;

  public interface PacketReadyHandler
  {
    void notifPacketReady(AudioUser audioUser);
  }
}
