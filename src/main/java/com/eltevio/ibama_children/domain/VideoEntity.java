/*
 * Plain, non-Serializable holder for one video file: its id, name, path, duration and size, all
 * public.
 */
package com.eltevio.ibama_children.domain;

/**
 * 视频资源实体类
 */
public class VideoEntity {
    public int ID;
    public String title;// 视频文件名
    public String filePath;// 视频路径
    public int duration;
    public int size;
}
