/*
 * Moves byte data between a memory table model and files, either as raw bytes or in an XML form
 * read and written by XmlDataWriter, chosen by the BINARY or ASCII constant. exportData writes the
 * model's bytes after checking that there is data and a start address. importData reads a file,
 * trims or zero-pads it to a length rounded up to whole 4-byte words, and installs it with the
 * given start address in the editor's model before redrawing. Results and most failures are shown
 * in dialogs rather than thrown, and importData returns true only on success.
 */
package org.obvelin.tools.register.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.ui.ddrtable.MemoryEditor;
import org.obvelin.tools.register.ui.ddrtable.MemoryTableModel;

public class ExportDataHelper {
	static Logger logger = LogManager.getLogger(ExportDataHelper.class);
	public static final int BINARY = 1;
	public static final int ASCII = 2;

	/**
	 * 导出一个MemoryEditor中的数据
	 * 
	 * @param file
	 *            <code>File</code> 文件
	 * @param memory
	 *            <code>MemoryTableModel</code> memory数据模型
	 * @param style
	 *            <code>int</code> 数据格式
	 */
	public static void exportData(File file, MemoryTableModel memory, int style) {
		// Any style other than the two constants returns with no dialog and no file touched.
		if (BINARY != style && ASCII != style) {
			// 数据格式不正确
			return;
		}

		byte[] data = memory.getData();

		if (data == null || data.length == 0) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.There_is_no_data_in_the_memoryview);
			return;
		}

		// -1 marks a start address that has not been set.
		long startAddress = memory.getViewerDefine().getStartAddress();
		if (startAddress == -1) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.Start_Address_has_not_set_yet);
			return;
		}
		if (ASCII == style) {
			try {
				XmlDataWriter.exportDDR(file, data, (int) startAddress);
				exportSuccessfully();
			} catch (Throwable e) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.Data_Export_Failure + "!\n(" + e.getMessage() + ")");
			}
		} else if (BINARY == style) {
			FileOutputStream out = null;
			try {
				// Binary export writes the bytes as they are, with no address header; the stream
				// is closed in finally even when the write fails.
				out = new FileOutputStream(file);
				out.write(data);
				exportSuccessfully();
			} catch (Throwable e) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.Data_Export_Failure + "!\n(" + e.getMessage() + ")");
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * 导入数据至一个MemoryEditor中
	 * 
	 * @param file
	 *            <code>File</code> 目标文件
	 * @param memoryEditor
	 *            <code>MemoryEditor</code> UI
	 * @param style
	 *            <code>int</code> 数据格式
	 * @return <code>boolean</code> 是否导入成功
	 */
	public static boolean importData(File file, MemoryEditor memoryEditor, int style, long address, int setupLength) {
		if (BINARY != style && ASCII != style) {
			// 数据格式不正确
			return false;
		}
		// A directory or a missing path fails here and gets the not-found warning.
		if (file.isFile() && file.exists()) {
			if (style == ASCII) {
				try {
					byte[] data = XmlDataWriter.importDDRData(file);
					// In the XML branch a setupLength of 0 is reported as invalid data with a
					// warning, while the binary branch below returns false without a dialog.
					if (data == null || data.length == 0 || setupLength == 0) {
						MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.RegisterComm_Invalid_Data_Format);
						return false;
					}
					// Rounds the requested length up to a multiple of 4: 10 becomes (13 / 4) * 4 =
					// 12. If the file holds more than 12 bytes, only the first 12 are kept. If it
					// holds 12 or fewer, say 5, the length is re-rounded from the file size to 8
					// and copyOf pads the tail with zero bytes. The result is the smaller of the
					// two rounded lengths.
					setupLength = (setupLength + 3) / 4 * 4;
					byte[] setupData = new byte[setupLength];
					if (setupLength < data.length) {
						System.arraycopy(data, 0, setupData, 0, setupLength);
					} else {
						setupLength = (data.length + 3) / 4 * 4;
						setupData = Arrays.copyOf(data, setupLength);
					}
					// Data, length and start address are all set before updateUIDefination and
					// redraw, so the editor redraws from the new definition.
					memoryEditor.getMemoryTableModel().setData(setupData);
					memoryEditor.getMemoryTableModel().getViewerDefine().setLength(setupLength);
					memoryEditor.getMemoryTableModel().getViewerDefine().setStartAddress(address);
					memoryEditor.updateUIDefination();
					memoryEditor.redraw();

					importSuccessfully(setupLength);
					return true;
				} catch (Throwable e) {
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.RegisterComm_Invalid_Data_Format);
					return false;
				}
			} else {
				// 长度记录,将字节数组长度按4的倍数取（不足4倍数去下一个4倍数）
				long length = file.length();
				// 当文件长度为0时
				if (length == 0) {
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ExportDataHelper_File_Is_Empty);
					return false;
				}
				// 64 << 10 is 65536 bytes; a file of exactly that size is still accepted.
				if (length > 64 << 10) {
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, NLS.bind(Messages.ExportDataHelper_File_Is_Too_large_The_file_length_must_be_less_than_mumber, "64K"));//$NON-NLS-1$
					return false;
				}
				if (setupLength == 0) {
					return false;
				}

				// The cast to int is safe because of the 64K limit above.
				byte[] data = new byte[(int) length];
				FileInputStream in = null;
				try {
					int position = 0;
					byte[] temp = new byte[1024];
					in = new FileInputStream(file);
					while (in.available() > 0) {
						int read = in.read(temp);
						if (read == -1) {
							continue;
						}
						System.arraycopy(temp, 0, data, position, read);
						position += read;
					}
					// Same rounding and trim-or-pad step as in the XML branch.
					setupLength = (setupLength + 3) / 4 * 4;
					byte[] setupData = new byte[setupLength];
					if (setupLength < data.length) {
						System.arraycopy(data, 0, setupData, 0, setupLength);
					} else {
						setupLength = (data.length + 3) / 4 * 4;
						setupData = Arrays.copyOf(data, setupLength);
					}
					memoryEditor.getMemoryTableModel().setData(setupData);
					memoryEditor.getMemoryTableModel().getViewerDefine().setLength(setupLength);
					memoryEditor.getMemoryTableModel().getViewerDefine().setStartAddress(address);
					memoryEditor.updateUIDefination();
					memoryEditor.redraw();

					importSuccessfully(setupLength);
					return true;
				} catch (Throwable e) {
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.RegisterComm_Invalid_Data_Format);
					return false;
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
			}
		} else {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning,
					Messages.ExportDataHelper_File_Not_Found_Or_is_a_Directory);
			return false;
		}
	}

	/**
	 * 导入成功信息提示
	 */
	private static void importSuccessfully(int bytecount) {
		// The count shown is the final rounded length, which may include zero padding.
		MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.Information, NLS.bind(
				Messages.Data_Import_MemoryData_Success,
				Integer.valueOf(bytecount)));
	}

	/**
	 * 导出成功信息提示
	 */
	private static void exportSuccessfully() {
		MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.Information, Messages.Data_Export_Success);
	}
}
