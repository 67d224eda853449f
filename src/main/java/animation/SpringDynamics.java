/*
 * Spring model contract: acceleration from position and velocity, plus a rest test.
 */
package animation;

interface SpringDynamics {
	float getAcceleration(float positionValue, float velocityValue);
	boolean isAtEquilibrium(float value, float velocity);
}
