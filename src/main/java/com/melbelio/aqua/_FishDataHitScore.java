/*
 * Hit and score state with defaults: hit radius 50, death after five hits, 10 points per hit and
 * 1000 per death.
 */
package com.melbelio.aqua;

public class _FishDataHitScore {
	public float hitRadius = 50.f;
	public int hitsCounter = 0;
	public int hitsToDeath = 5;
	public boolean iAmHit = false;
	public boolean iAmDead = false;
	public int scoreValueHit = 10;
	public int scoreValueDeath = 1000;
	public int scoreCounter = 0; // Given points
}
