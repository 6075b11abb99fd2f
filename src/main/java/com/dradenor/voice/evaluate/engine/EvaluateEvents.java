/*
 * Holds the event names used as keys in NLog.logEventValues for steps of the evaluation flow, from
 * model download through engine creation, recording, encoding and upload. Of these,
 * SingEvaluateEngine logs CREATE_ENGINE and ENGINE_START.
 */
package com.dradenor.voice.evaluate.engine;

public class EvaluateEvents {
    // 本地模型下载
    public static String MODEL_DOWNLOAD = "VOICE_EVALUATE_MODEL_DOWNLOAD";
    // 本地模型解压
    public static String MODEL_UNZIP = "VOICE_EVALUATE_MODEL_UZIP";
    // 引擎创建
    public static String CREATE_ENGINE = "VOICE_EVALUATE_CREATE_ENGINE";
    // 评测开始
    public static String ENGINE_START = "VOICE_EVALUATE_ENGINE_START";
    // 录音创建
    public static String CREATE_RECORDER = "VOICE_EVALUATE_CREATE_RECODER";
    // MP3编码器创建
    public static String CREATE_ENCODER = "VOICE_EVALUATE_CREATE_ENCODER";
    // 创建ws链接
    public static String CREATE_WS_UPLOADER = "VOICE_EVALUATE_CREATE_WSUPLOADER";

    /**
     * Event name for the WebSocket uploader opening its connection.
     */
    public static String WS_UPLOADER_ON_OPEN = "VOICE_EVALUATE_WSUPLOADER_ONOPEN";

    /**
     * Event name for the WebSocket uploader reporting a failure.
     */
    public static String WS_UPLOADER_ON_FAILURE = "VOICE_EVALUATE_WSUPLOADER_ONFAILURE";
    // createEvaluateRequest
    public static String CREATE_EVALUATE_REQUEST = "VOICE_EVALUATE_CREATE_EVALUATEREQUEST";
    // 创建模型
    public static String CREATE_MODEL = "VOICE_EVALUATE_CREATE_MODEL";
    // 创建本地实例
    public static String CREATE_LOCAL_UPLOADER = "VOICE_EVALUATE_CREATE_LOCALUPLOADER";

    // 切换为本地引擎
    public static String SWITCH_TO_LOCAL = "VOICE_EVALUATE_SWITCHTOLOCAL";

}
