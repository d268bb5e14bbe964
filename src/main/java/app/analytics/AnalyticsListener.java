/*
 * Receives the level and ad-watch milestones that AnalyticsHelper reports.
 */
package app.analytics;

public interface AnalyticsListener {

	void onMilestone(int milestone);

	void onAdWatchLimit();

	void onAdWatchMilestone();
}
