package com.fg114.main.service.task;

/**
 * 检查版本的异步任务（闪屏页只以它为字段类型，检查在闪屏页自己的线程里进行）
 */
public class CheckVersionTask {
}
