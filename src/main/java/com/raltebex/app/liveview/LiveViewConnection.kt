/*
 * Declares the live view connection contract. Opening or rebuilding signaling returns a handshake,
 * and offers are sent. Events are pulled one call at a time with nextEvent. Remote audio and talk
 * uplink are toggled, data channel bytes are sent, and close ends the connection.
 */
package com.raltebex.app.liveview

import com.raltebex.app.webrtc.KvsOfferSessionFields

/**
 * 实时画面取流连接抽象。[open] 开启；[sendOffer] 发送 Offer；[nextEvent]
 * 顺序消费连接事件；[setRemoteAudioEnabled] 控制远端音频播放；数据通道消息经
 * [sendDataChannelMessage] 发出；[close] 关闭连接。
 */
interface LiveViewConnection {
    suspend fun open(input: LiveViewConnectionInput): LiveViewHandshake

    suspend fun rebuildSignalingChannel(input: LiveViewConnectionInput): LiveViewHandshake

    suspend fun sendOffer()

    /**
     * 带会话字段发送 Offer。默认回退到无参 [sendOffer]。
     */
    suspend fun sendOffer(session: KvsOfferSessionFields) {
        // Implementations that do not override this ignore the session fields.
        sendOffer()
    }

    suspend fun nextEvent(): LiveViewConnectionEvent?

    /**
     * 设置远端音频的播放开关。默认空实现。
     */
    fun setRemoteAudioEnabled(enabled: Boolean) = Unit

    /**
     * 设置对讲上行是否激活；返回是否生效。
     */
    fun setTalkUplinkActive(active: Boolean): Boolean

    /**
     * 经数据通道发字节；返回是否发出。
     */
    fun sendDataChannelMessage(bytes: ByteArray): Boolean

    fun close()
}
