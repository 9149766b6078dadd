/*
 * Holds one programme of a carousel channel as plain strings set through setters, with getters
 * only for the id, name and start time.
 */
package com.norveren.tv.room.model;

/**
 * One programme of a carousel channel; startTime is epoch ms as text.
 */
public class CarouselProgram {
	private String programId;
	private String programName;
	/**
	 * Because this is text, comparing two start times as strings orders them wrongly when their
	 * digit counts differ, e.g. "999" sorts after "1000"; parse with Long.parseLong before
	 * comparing.
	 */
	private String startTime;
	private String endTime;
	private String programUrl;
	private String type;
	private String des;
	private String desImg;

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setProgramUrl(String programUrl) {
		this.programUrl = programUrl;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setDesImg(String desImg) {
		this.desImg = desImg;
	}
}
