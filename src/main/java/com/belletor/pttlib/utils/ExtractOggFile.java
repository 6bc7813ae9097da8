/*
 * Pulls the raw audio payload out of an Ogg-framed byte buffer. skipHeaderTwoPage drops the first
 * two pages. getOnePageData is then called repeatedly, each call appending one page's body to a
 * list and returning the remaining bytes, and extract joins the bodies. A page is accepted only if
 * every lacing value is 0x1e. The static isEosPage flag carries end-of-stream state between the
 * calls, and extract resets it at the start of each run.
 */
package com.belletor.pttlib.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提取OGG原始语音数据类
 */
public class ExtractOggFile {

	/**
	 * Every Ogg page begins with this four-byte capture pattern.
	 */
	static byte[] CAPTURE_PATTERN = {0x4f, 0x67, 0x67, 0x53};
	static boolean isEosPage = false;

	public static byte[] extract(byte[] srcData) throws IOException {
		List<byte[]> pageList = new ArrayList<byte[]>();
		byte[] frameData;

		isEosPage = false;

		srcData = skipHeaderTwoPage(srcData);

		frameData = getOnePageData(srcData, pageList);
		// The loop stops when a page is the last one, fewer than 28 bytes remain, or a page fails
		// a check, and bodies already collected are still returned.
		while (frameData != null) {
			frameData = getOnePageData(frameData, pageList);
		}

		int totalLen = 0;
		for (int i=0;i<pageList.size();i++) {
			totalLen += pageList.get(i).length;
		}
		byte[] data = new byte[totalLen];
		int prelen = 0;

		for (int i=0;i<pageList.size();i++) {
			byte[] b = pageList.get(i);
			System.arraycopy(b, 0, data, prelen, b.length);
			prelen += b.length;
		}

		return data;

	}

	public static byte[] getOnePageData(byte[] srcData, List<byte[]> pageList) {
		// 28 bytes is the 27-byte fixed header plus at least one lacing byte.
		if (srcData.length < 28) {
			return null;
		}

		// capture pattern
		int count = 0;
		for (int i = 0; i < CAPTURE_PATTERN.length; i++) {
			if (srcData[i] == CAPTURE_PATTERN[i]) {
				count++;
			}
		}
		if (count != CAPTURE_PATTERN.length) {
			// 不是合法的ogg数据
			return null;
		}

		int ptr = CAPTURE_PATTERN.length;

		// 数据帧的版本
		ptr++;

		int header_type;

		// 数据帧头部类型
		header_type = (int) srcData[ptr];
		ptr++;

		// Only 0 (a plain page) and 4 (the end-of-stream flag) are accepted, and any other header
		// type stops parsing.
		if (header_type != 0) {
			if (header_type == 4) { // 已经到数据末尾
				isEosPage = true;
			} else {
				return null;
			}
		}

		// 忽略granule position
		ptr += 8;

		// 忽略bitstream serial numbert
		ptr += 4;

		// 忽略 page sequence no
		ptr += 4;

		// 忽略checksum
		ptr += 4;

		// 该页里面的segment数据的数量
		int page_segments = ((int) srcData[ptr]) & 0xff;
		ptr++;

		if (page_segments < 0) {
			return null;
		}

		int body_sizes = 0;
		for (int i = 0; i < page_segments; i++) {
			// Each lacing value must be exactly 30, so a page with 10 segments has a 300-byte
			// body.
			if (((int) srcData[ptr + i]) == 0x1e) {
				body_sizes++;
			} else {
				return null;
			}
		}

		ptr += page_segments;

		int body_len = 30 * body_sizes;

		if (ptr + body_len < 0) {
			return null;
		}

		byte[] frameData = Arrays.copyOfRange(srcData, ptr, ptr + body_len);

		pageList.add(frameData);

		// The end-of-stream page stops parsing only if it ends the buffer exactly; otherwise the
		// trailing bytes are parsed as another page.
		if (isEosPage && ptr + body_len == srcData.length) { // 最后一个数据
			return null;
		}

		return Arrays.copyOfRange(srcData, ptr + body_len, srcData.length);

	}

	/**
	 * 跳过DSP信息头和注释头，只有私有ogg编码需要（正常ogg文件没这问题）
	 */
	public static byte []skipHeaderTwoPage(byte []srcData) {
		if (srcData.length < 28) {
			return null;
		}

		// capture pattern
		int count = 0;
		for (int i = 0; i < CAPTURE_PATTERN.length; i++) {
			if (srcData[i] == CAPTURE_PATTERN[i]) {
				count++;
			}
		}
		if (count != CAPTURE_PATTERN.length) {
			// 不是合法的ogg数据
			return null;
		}

		int ptr = 0;

		// 数据帧头部类型
		if (srcData[ptr+5] != 2) { //已经是ogg音频数据开始
			return null;
		}

		// Byte 26, the segment count, must be 1, so byte 27 is the only lacing value and gives the
		// body length.
		if (srcData[ptr+26] != 1) {
			return null;
		}

		int sla = ((int) srcData[ptr+27]);
		if (sla < 0) {
			return null;
		}
		// Because the byte is signed, bodies of 128 bytes or more are rejected above; for example,
		// sla 80 gives ptr = 27 + 80 + 1 = 108, the start of the next page.
		ptr += 27 + sla + 1;

		count = 0;
		for (int i = 0; i < CAPTURE_PATTERN.length; i++) {
			if (srcData[ptr+i] == CAPTURE_PATTERN[i]) {
				count++;
			}
		}
		if (count != CAPTURE_PATTERN.length) {
			// 不是合法的ogg数据
			return null;
		}

		if (srcData[ptr+26] != 1) {
			return null;
		}

		sla = ((int) srcData[ptr+27]);
		if (sla < 0) {
			return null;
		}
		ptr += 27 + sla + 1;

		// The result starts at the third page.
		return Arrays.copyOfRange(srcData, ptr , srcData.length);
	}
}
