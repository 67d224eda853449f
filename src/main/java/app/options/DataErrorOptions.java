/*
 * Declares getting and setting a flag for failing on data errors, plus a nested final class
 * holding an unchangeable post id string.
 */
package app.options;

public interface DataErrorOptions {

    public boolean getShouldFailOnDataError();

    public void setShouldFailOnDataError(final boolean shouldFailOnDataError);

    public final class PostIdHolder {

        private final String postId;

        public PostIdHolder(final String postId) {
            this.postId = postId;
        }

        public final String getPostId() {
            return this.postId;
        }
    }
}
