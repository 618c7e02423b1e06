package org.obvelin.tools.modeling.project;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;

/**
 * Determines whether a resource lies outside the project's output folder,
 * as defined by the output entry of the project classpath file
 * (<code>.classpath</code>). If no such entry is found, every resource
 * is accepted.
 */
public class ProjectOutputFolderHelper {
	private static final String CLASSPATH_FILE=".classpath"; //$NON-NLS-1$
	private static final String TARGET_CLASSPATH_ENTRY="<classpathentry kind=\"output\""; //$NON-NLS-1$
	private static final String TARGET_PATH_ATTRIBUTE="path=\""; //$NON-NLS-1$
	private String outputFolder;

	private ProjectOutputFolderHelper(String outputFolder) {
		this.outputFolder=outputFolder;
	}

	/**
	 * Creates and returns an instance of ProjectOutputFolderHelper;
	 * this helper can be used to determine whether a resource should be ignored
	 * 
	 * @param iProject
	 * @return ProjectOutputFolderHelper
	 */
	public static ProjectOutputFolderHelper createInstance(IProject iProject) {
		String outputFolder=readOutputFolderName(iProject);
		// Made absolute to match IResource full paths: output "bin" in project "p" gives "/p/bin".
		if (outputFolder != null) {
			// convert project relative path to absolute
			outputFolder="/" + iProject.getName() + "/" + outputFolder;
		}
		return new ProjectOutputFolderHelper(outputFolder);
	}

	public boolean accept(IResource member) {
		if (outputFolder != null){
			return !new Path(outputFolder).isPrefixOf(member.getFullPath());
		}
		return true;
	}

	private static String getOutputFolderName(String readLine) {
		int pathStart = readLine.indexOf(TARGET_PATH_ATTRIBUTE);
		if (pathStart == -1) {
			return null;
		}
		int pathEnd = readLine.indexOf("\"", pathStart+TARGET_PATH_ATTRIBUTE.length()); //$NON-NLS-1$
		// Without a closing quote, pathEnd is -1 and substring throws. The caller's catch turns
		// that into null.
		return readLine.substring(pathStart+TARGET_PATH_ATTRIBUTE.length(), pathEnd);
	}

	private static String readOutputFolderName(IProject iProject) {
		IFile classpathFile = iProject.getFile(CLASSPATH_FILE);
		if (classpathFile == null || !classpathFile.exists()){
			return null;
		}
		BufferedReader reader = null;
		try {
			reader=new BufferedReader(new InputStreamReader(classpathFile.getContents()));
			try {
				String readLine=reader.readLine();
				while (readLine != null) {
					// Only the first output entry counts, and its path attribute must be on that
					// same line.
					if (readLine.contains(TARGET_CLASSPATH_ENTRY)) {
						return getOutputFolderName(readLine);
					}
					readLine=reader.readLine();
				}
				return null;
			}
			finally {
				// Also runs on the early return, so the reader is closed once a match is found.
				if (reader != null)
					reader.close();
			}
		}
		catch (Exception e) {
			// Any read failure is treated as no output folder, so every resource is accepted.
			e.printStackTrace();
		}
		return null;
	}

}
