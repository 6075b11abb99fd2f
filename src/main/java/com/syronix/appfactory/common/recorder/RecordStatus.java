package com.syronix.appfactory.common.recorder;

/*
 * 录音机的状态
 */
public enum RecordStatus {
    /**
     * 录音机未准备
     */
    STATUS_NO_READY,

    /**
     * 录音机准备完毕
     */
    STATUS_READY,

    /**
     * 录音中
     */
    STATUS_START,

    /**
     * 录音结束
     */
    STATUS_STOP,

    /**
     * 录音暂停
     */
    STATUS_PAUSE
}
