/*
 * Plain mutable holder for a task's name, its finish time kept as a string, and a coin count; only
 * the default constructor exists, so the fields start null or zero.
 */
package calbelia.mafamily.entity;

public class TaskEntity {
	private String taskName;
	private String finishTime;
	private int coinsNum;

	public int getCoinsNum() {
		return coinsNum;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setCoinsNum(int coinsNum) {
		this.coinsNum = coinsNum;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

}
