package vpoint.gameonline;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution;
import com.badlogic.gdx.files.FileHandle;

/**
 * {@link FileHandleResolver} that first looks for a file in the sub folder of the given {@link Resolution}, then in the
 * default "640960" sub folder, and finally falls back to the plain file name.
 */
public class ResolutionFileResolver implements FileHandleResolver {
	/** the file resolver used to actually load the file after the file name has been resolved **/
	protected final FileHandleResolver baseResolver;
	/** the resolution descriptor **/
	protected final Resolution resolution;

	/**
	 * Creates a new {@link ResolutionFileResolver} that resolves file names into the folder of the given resolution.
	 * @param baseResolver the base file resolver that will actually handle the resolved file name.
	 * @param resolution the resolution whose folder is tried first.
	 */
	public ResolutionFileResolver(final FileHandleResolver baseResolver, final Resolution resolution) {
		this.baseResolver = baseResolver;
		this.resolution = resolution;
	}

	/**
	 * Tries the resolution folder, then the "640960" folder, then the plain name, and stops at the
	 * first that exists. If none exists, the plain-name handle is returned anyway, so callers
	 * still get a handle.
	 */
	public FileHandle resolve(final String fileName) {
		// This handle is only used to split the path into parent and name; the base resolver
		// creates the returned handles.
		final FileHandle originalHandle = new FileHandle(fileName);
		FileHandle handle = this.baseResolver.resolve(this.resolve(originalHandle, this.resolution.folder));
		if (!handle.exists())
			handle = this.baseResolver.resolve(this.resolveDefault(originalHandle));

		if (!handle.exists()) // fallback
			handle = this.baseResolver.resolve(fileName);

		return handle;
	}

	protected String resolveDefault(final FileHandle originalHandle) {
		return parentPath(originalHandle) + "640960/" + originalHandle.name();
	}

	protected String resolve(final FileHandle originalHandle, final String suffix) {
		// Inserts the folder between parent and name, so "data/a.png" with folder "hd" becomes
		// "data/hd/a.png", and "a.png" becomes "hd/a.png".
		return parentPath(originalHandle) + suffix + "/" + originalHandle.name();
	}

	/** The parent folder and a slash, or nothing for a file at the root. */
	private String parentPath(final FileHandle originalHandle) {
		FileHandle parent = originalHandle.parent();
		return parent.name().isEmpty() ? "" : parent + "/";
	}

	/**
	 * Chooses the first {@link Resolution} whose aspect ratio matches the backbuffer in portrait or landscape.
	 * @param descriptors the descriptors
	 * @return the chosen descriptor or the first if none matched
	 */
	public static Resolution choose(final Resolution... descriptors) {
		// Only null is rejected; an empty array fails at descriptors[0].
		if (descriptors == null)
			throw new IllegalArgumentException("descriptors cannot be null.");

		final int w = Gdx.graphics.getWidth();
		final int h = Gdx.graphics.getHeight();
		Resolution best = descriptors[0];
		for (final Resolution other : descriptors) {
			// Cross-multiplying compares aspect ratios without division, in both orientations. A
			// 320x480 descriptor matches a 640x960 or 960x640 screen, since 320*960 == 480*640.
			if (other.portraitWidth * h == other.portraitHeight * w
					|| other.portraitWidth * w == other.portraitHeight * h) {
				best = other;
				break;
			}
		}
		return best;
	}
}
