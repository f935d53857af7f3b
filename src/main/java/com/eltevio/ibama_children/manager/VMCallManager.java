/*
 * A process-wide singleton that holds the state of one video call at a time: the peer id, call
 * state, end reason, a ring-back tone and the connect time. Every member is synchronized on the
 * instance, so listener threads and the UI see consistent values. Calls follow this order:
 * setChatId, startCallSound while ringing, stopCallSound and startCallTime on connect, setEndType
 * when the call ends, then saveCallMessage before reset. The order matters because reset clears
 * the chatId and callStartTime that the record needs.
 */
package com.eltevio.ibama_children.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.R;

/**
 * 视频通话的状态（由 VMCallStateListener 更新）：对方、通话状态、结束原因、呼叫提示音、通话时长。
 * 通话结束后在与对方的会话里存一条通话记录
 */
public class VMCallManager {

    public enum CallState {
        DISCONNECTED, CONNECTING, CONNECTED, ACCEPTED
    }

    /**
     * 通话结束的原因：NORMAL 接通后挂断；接通前结束的为 CANCEL，通话断开后为 CANCELLED
     */
    public enum EndType {
        NORMAL, OFFLINE, BUSY, REJECTED, NORESPONSE, TRANSPORT, DIFFERENT, CANCEL, CANCELLED
    }

    private static VMCallManager instance;

    private String chatId;
    private CallState callState = CallState.DISCONNECTED;
    /**
     * CANCEL is the default, so a call that ends without a recorded reason is logged as cancelled.
     */
    private EndType endType = EndType.CANCEL;
    private long callStartTime;
    private ToneGenerator callSound;

    /**
     * Created lazily on first use; the static synchronized method stops two threads from creating
     * separate instances.
     */
    public static synchronized VMCallManager getInstance() {
        if (instance == null) {
            instance = new VMCallManager();
        }
        return instance;
    }

    /**
     * 通话对方的环信id
     */
    public synchronized void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public synchronized CallState getCallState() {
        return callState;
    }

    public synchronized void setCallState(CallState callState) {
        this.callState = callState;
    }

    public synchronized EndType getEndType() {
        return endType;
    }

    public synchronized void setEndType(EndType endType) {
        this.endType = endType;
    }

    /**
     * 呼叫时的回铃音，对方接听或通话结束时停止
     */
    public synchronized void startCallSound() {
        // Stopping first releases any earlier generator, so repeated starts never leave a tone
        // playing or a generator unreleased.
        stopCallSound();
        // Plays at volume 80 on the 0 to 100 scale, using the voice-call stream.
        callSound = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
        callSound.startTone(ToneGenerator.TONE_SUP_RINGTONE);
    }

    public synchronized void stopCallSound() {
        if (callSound != null) {
            callSound.stopTone();
            // release frees the generator's native resources. Setting the field to null makes a
            // second stop a no-op.
            callSound.release();
            callSound = null;
        }
    }

    /**
     * 接通时开始计时
     */
    public synchronized void startCallTime() {
        // elapsedRealtime is monotonic, so changing the wall clock during a call does not skew the
        // duration.
        callStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * 在与对方的会话里存一条通话记录：接通过的为通话时长，否则为结束原因
     */
    public synchronized void saveCallMessage() {
        Context context = IbmApplication.getInstance();
        String content;
        switch (endType) {
            case NORMAL:
                // The duration is counted in whole seconds since startCallTime. For example,
                // 125000 ms gives 125 s, which is formatted as "02:05".
                content = context.getString(R.string.call_duration,
                        DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - callStartTime) / 1000));
                break;
            case OFFLINE:
                content = context.getString(R.string.call_offline);
                break;
            case BUSY:
                content = context.getString(R.string.call_busy);
                break;
            case REJECTED:
                content = context.getString(R.string.call_rejected);
                break;
            case NORESPONSE:
                content = context.getString(R.string.call_noresponse);
                break;
            case TRANSPORT:
                content = context.getString(R.string.call_transport);
                break;
            case DIFFERENT:
                content = context.getString(R.string.call_different);
                break;
            // Both CANCEL and CANCELLED land here.
            default:
                content = context.getString(R.string.call_cancelled);
                break;
        }
        // The record is built as an outgoing text message but only stored locally with
        // saveMessage, never sent. It appears in the conversation with chatId.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(chatId);
        // Marks the message as a video-call record under Constant.MESSAGE_ATTR_IS_VIDEO_CALL.
        message.setAttribute(Constant.MESSAGE_ATTR_IS_VIDEO_CALL, true);
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    /**
     * 通话结束后回到初始状态
     */
    public synchronized void reset() {
        // Stops the tone as well as clearing the fields, so a reset never leaves the ring-back
        // playing.
        stopCallSound();
        chatId = null;
        callState = CallState.DISCONNECTED;
        endType = EndType.CANCEL;
        callStartTime = 0;
    }
}
