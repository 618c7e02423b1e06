/*
 * Builds and runs read and write operations for board memory, registers, I2C devices and GPIO over
 * the connection that ConnectionManager reports as active, and leaves the wire work to
 * RegisterComm. The single instance keeps one busy flag, which dispatchEvent sets on READ_STARTED
 * or WRITE_STARTED and clears on READ_FINISHED or WRITE_FINISHED, while it also notifies the
 * registered listeners. Almost every entry point checks that flag, and also whether the
 * ScheduleManager auto-read is running, before it creates work. The create methods return
 * unscheduled Eclipse Jobs for the caller to schedule, whereas the execute methods and the
 * non-auto reads schedule their own jobs. Channels.INSTANCE.isuBoot() chooses, per word, between
 * the uBoot write calls and the normal ones.
 */
package org.obvelin.tools.register.comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.api.serial.SerialConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.exceptions.NullResultException;
import org.obvelin.exceptions.RemoteNoResponseException;
import org.obvelin.exceptions.TimeoutException;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.Preferences;
import org.obvelin.tools.register.log.HiRegLogger;
import org.obvelin.tools.register.model.I2CReadData;
import org.obvelin.tools.register.model.Module;
import org.obvelin.tools.register.model.ReadData;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.RegisterGroup;
import org.obvelin.tools.register.model.gpio.GpioConfig;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.uboot.BootException;
import org.obvelin.tools.register.ui.ddrtable.MemoryTableModel;
import org.obvelin.tools.register.ui.ddrtable.bitscontrol.BitsTable;
import org.obvelin.tools.register.ui.views.I2CView;
import org.obvelin.tools.register.ui.views.IDEHelper;
import org.obvelin.tools.register.ui.views.MemoryView;
import org.obvelin.tools.register.ui.views.RegisterEditorView;
import org.obvelin.tools.register.ui.views.comparation.filedevice.FileDeviceCompareItem;
import org.obvelin.tools.register.ui.views.comparation.filedevice.FileDeviceCompareView;

/**
 * This command processes register read and write, DDR R/W operations accordingly.
 * 
 */
public class RegisterReadWriteHandler {

	/**
	 * Message texts are read from Messages once, when the class loads, and are reused as status
	 * and log messages.
	 */
	private static String Error_Occurs_While_Writting_Data = Messages.ReadWriteHandler_Error_Occurs_While_Writting_Data;
	private static String Error_Occurs_While_Reading_Data = Messages.ReadWriteHandler_Error_Occurs_While_Reading_Data;

	private static String TOOL_DDR = Messages.ReadWriteHandler_TOOL_DDR;
	private static String TOOL_REGISTER = Messages.ReadWriteHandler_TOOL_REGISTER;
	/**
	 * Used as the plugin id of the statuses returned by the two GPIO jobs.
	 */
	private static String TOOL_GPIO = "GPIO Config";

	private static String Init = Messages.ReadWriteHandler_Initing;
	private static String Reading_Data = Messages.ReadWriteHandler_Reading_Data;
	private static String Writing_Data = Messages.ReadWriteHandler_Writing_Data;
	private static String Writing = Messages.ReadWriteHandler_Writing;
	private static String No_Connection_Found = Messages.ReadWriteHandler_No_Connection_Found;
	private static String BaseAddress_Is_Invalid = Messages.ReadWriteHandler_BaseAddress_Is_Invalid;
	private static String Offset_Is_Invalid = Messages.ReadWriteHandler_Offset_Is_Invalid;
	private static String Module_Is_Null = Messages.ReadWriteHandler_Module_Is_Null;

	/**
	 * The only instance, because the constructor is private. All callers share the busy flag, the
	 * listener list and the current view part.
	 */
	public static final RegisterReadWriteHandler INSTANCE = new RegisterReadWriteHandler();

	/**
	 * Changed only through setBusy, which dispatchEvent calls. A true value makes the guarded
	 * entry points refuse new work until a FINISHED event clears it.
	 */
	private boolean busy = false;

	/**
	 * Holds the last view part passed to setViewPart by the read and write factories. It is handed
	 * out through getViewPart and is not read anywhere else in this class.
	 */
	private IViewPart currentTaskPart = null;

	/**
	 * executeCommand accepts a script line only if it starts with one of these prefixes. Because
	 * the match is startsWith, "himd" alone already accepts "himd.l" lines.
	 */
	private String[] commandHeads = new String[] { "himd", "himd.l", "himm", "himc", "hier", "hiew" };

	static Logger logger = LogManager.getLogger(RegisterReadWriteHandler.class);

	/**
	 * Passed to Job.setUser so that manual operations show a progress dialog. The auto-read
	 * factories combine it with !autoRead, which keeps scheduled reads in the background.
	 */
	static boolean SHOW_PROGRESS_FOR_ACTIONS = true;

	private RegisterReadWriteHandler() {

	}

	/**
	 * Creates a job that refreshes the device value of every compare item. It does not check the
	 * busy flag or the auto-read state. With no live connection it shows a warning and returns
	 * null, and otherwise it returns the job unscheduled.
	 */
	public Job createReloadRegisterComapareDataJob(final List<FileDeviceCompareItem> items, IViewPart viewPart) {

		final IConnection<?> activeConnection = ConnectionManager.INSTANCE.getActiveConnection();
		if (activeConnection != null && activeConnection.isConnected()) {
			setViewPart(viewPart);
			Job job = new Job(Reading_Data) {

				protected IStatus run(IProgressMonitor monitor) {
					// Busy is set before any work is done. The done listener clears it on every
					// outcome, including cancellation, because this dispatch runs first in run().
					dispatchEvent(READ_STARTED);
					monitor.beginTask(Init, 100);
					final ReadData ramdata = new ReadData();
					// Each address is normalized before it becomes a key with a null value, so the
					// lookup after the read uses the same key form. An address that fails to parse
					// is printed and left out.
					for (FileDeviceCompareItem item : items) {
						if (monitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}
						try {
							ramdata.put(DataHelper.toRegularHexString(item.getAddress(), true), null);
						} catch (InvalidHexStringException e1) {
							e1.printStackTrace();
						}
					}
					// Ten units cover key preparation, and a sub-monitor takes 95 units for the
					// bulk read.
					monitor.worked(10);
					StringBuilder sb = new StringBuilder();
					try {
						if (monitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}
						// Reads every key of ramdata in one call. The second loop then takes each
						// value back out of ramdata under its normalized address.
						RegisterComm.INSTANCE.readWordValueAt(new SubProgressMonitor(monitor, 95, SubProgressMonitor.SUPPRESS_SUBTASK_LABEL), activeConnection, ramdata);

						for (FileDeviceCompareItem item : items) {
							if (monitor.isCanceled()) {
								return Status.CANCEL_STATUS;
							}
							monitor.setTaskName(item.getAddress());
							String address = item.getAddress();
							String value = ramdata.getValue(DataHelper.toRegularHexString(address, true));
							// The value is normalized again before it is stored as the item's
							// temporary value, so the compare view sees one hex format.
							item.setTempValue(DataHelper.toRegularHexString(value, true));
						}
						if (sb.length() > 0) {
							return new Status(IStatus.ERROR, Messages.ReadWriteHandler_TOOL_REGISTER, sb.toString());
						}
					} catch (Throwable e) {
						// Any Throwable, including a parse failure in the second loop, becomes an
						// ERROR status, and the finally block still closes the monitor.
						return new Status(IStatus.ERROR, "org.obvelin.tools.register", Messages.ReadWriteHandler_TOOL_REGISTER, e);
					} finally {
						monitor.done();
					}
					return Status.OK_STATUS;

				}
			};
			job.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					// syncExec makes READ_FINISHED, and so the listener callbacks, run on the UI
					// thread.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							dispatchEvent(READ_FINISHED);
						}
					});
				}
			});
			return job;
		} else {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ReadWriteHandler_No_Connection_Found);
		}
		return null;
	}

	/**
	 * Creates a job for the himc command. When busy or auto-reading, it refuses with a warning
	 * dialog and returns null. The job is returned unscheduled.
	 */
	public Job createHimcExecuteJob(final String startAddress, final String length, final String value) {

		if (isBusy()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ExecuteWriteScript_Connection_is_busy_please_try_later);
			return null;
		} else if (isBusyWithAutoReceive()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ExecuteWriteScript_Auto_Reading_Task_is_working_for_you_Please_try_Later);
			return null;
		}
		final IConnection<?> activeConnection = ConnectionManager.INSTANCE.getActiveConnection();
		if (activeConnection != null && activeConnection.isConnected()) {
			Job job = new Job(Writing_Data) {
				protected IStatus run(IProgressMonitor monitor) {
					dispatchEvent(WRITE_STARTED);
					monitor.beginTask("Execute Himc Commamd", 3);
					monitor.setTaskName("Prepare Data");

					try {
						// The uBoot call takes address, value and length, while the normal himc
						// call takes address, length and value. Each receives the same three
						// inputs in its own order.
						if (Channels.INSTANCE.isuBoot()) {
							RegisterComm.INSTANCE.writeWordsAtUboot(activeConnection, startAddress, value, length);
						} else {
							RegisterComm.INSTANCE.executeHimcCommand(activeConnection, startAddress, length, value);
						}
					} catch (Exception e) {
						e.printStackTrace();
						String error = "Execute Himc Command Error";
						logger.error(error, e);
						// If the monitor was canceled, a failure is reported as CANCEL instead of
						// as an error.
						if (monitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}
						return new Status(IStatus.ERROR, TOOL_DDR, error, e);
					}
					return Status.OK_STATUS;
				}
			};
			// This done listener runs on the job thread, so WRITE_FINISHED reaches the listeners
			// from that thread.
			job.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					dispatchEvent(WRITE_FINISHED);
				}
			});
			job.setUser(SHOW_PROGRESS_FOR_ACTIONS);

			return job;
		}
		handleNoConnectionFound();
		return null;
	}

	/**
	 * Creates a background job that passes gpioConfig to readGpioInfo. It dispatches no start or
	 * finish event, so the busy flag is left untouched while it runs.
	 */
	public Job createHIGPIORExecuteJob(final String jobName, final GpioConfig gpioConfig) {

		if (isBusy()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ExecuteWriteScript_Connection_is_busy_please_try_later);
			return null;
		} else if (isBusyWithAutoReceive()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ExecuteWriteScript_Auto_Reading_Task_is_working_for_you_Please_try_Later);
			return null;
		}
		final IConnection<?> activeConnection = ConnectionManager.INSTANCE.getActiveConnection();
		if (activeConnection != null && activeConnection.isConnected()) {
			Job job = new Job(jobName) {
				protected IStatus run(IProgressMonitor monitor) {
					try {
						RegisterComm.INSTANCE.readGpioInfo(activeConnection, gpioConfig);
					} catch (Exception e) {
						e.printStackTrace();
						String error = "Execute higpior Command Error";
						logger.error(error, e);
						return new Status(IStatus.ERROR, TOOL_GPIO, error, e);
					}
					return Status.OK_STATUS;
				}
			};
			job.setUser(false);

			return job;
		}
		handleNoConnectionFound();
		return null;
	}

	/**
	 * Creates a background GPIO write job for one bit of a group, with its direction and level.
	 * Like the GPIO read, it does not touch the busy flag.
	 */
	public Job createHIGPIOWExecuteJob(final String jobName, final String groupId, final int bit, final int dir, final int level) {

		if (isBusy()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ExecuteWriteScript_Connection_is_busy_please_try_later);
			return null;
		} else if (isBusyWithAutoReceive()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ExecuteWriteScript_Auto_Reading_Task_is_working_for_you_Please_try_Later);
			return null;
		}
		final IConnection<?> activeConnection = ConnectionManager.INSTANCE.getActiveConnection();
		if (activeConnection != null && activeConnection.isConnected()) {
			Job job = new Job(jobName) {
				protected IStatus run(IProgressMonitor monitor) {
					try {

						RegisterComm.INSTANCE.setGpioInfo(activeConnection, groupId, bit, dir, level);
					} catch (Exception e) {
						e.printStackTrace();
						String error = "Execute Higpiow Command Error";
						logger.error(error, e);
						return new Status(IStatus.ERROR, TOOL_GPIO, error, e);
					}
					return Status.OK_STATUS;
				}
			};
			job.setUser(false);

			return job;
		}
		handleNoConnectionFound();
		return null;
	}

	/**
	 * Called for scheduled reads. Each supported view type gets its own read with the auto flag
	 * set, so none of the returned jobs is scheduled here, and any other part type gives null.
	 */
	public synchronized Job handleAutoRead(IWorkbenchPart part) {
		if (part == null)
			return null;
		if (part instanceof MemoryView) {
			// The memory view is read in whichever mode Channels reports at this moment, uBoot or
			// normal.
			return executeReadDDR((MemoryView) part, true, Channels.INSTANCE.isuBoot());
		} else if (part instanceof RegisterEditorView) {
			return executeReadRegisterAll((RegisterEditorView) part, true);
		} else if (part instanceof FileDeviceCompareView) {
			return executeReloadAndCompareJob((FileDeviceCompareView) part, true);
		}
		return null;
	}

	/**
	 * Has the same read steps as createReloadRegisterComapareDataJob, but takes its items from the
	 * view. It returns null for an empty list, refreshes the view after the job, and schedules
	 * itself only for manual reloads.
	 */
	private Job executeReloadAndCompareJob(final FileDeviceCompareView part, final boolean autoload) {
		final List<FileDeviceCompareItem> items = part.getItems();
		if (items.isEmpty()) {
			return null;
		}
		final IConnection<?> activeConnection = ConnectionManager.INSTANCE.getActiveConnection();
		if (activeConnection != null && activeConnection.isConnected()) {
			setViewPart(part);
			Job job = new Job(Reading_Data) {

				protected IStatus run(IProgressMonitor monitor) {
					dispatchEvent(READ_STARTED);
					monitor.beginTask(Init, 100);
					final ReadData ramdata = new ReadData();
					for (FileDeviceCompareItem item : items) {
						if (monitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}
						try {
							ramdata.put(DataHelper.toRegularHexString(item.getAddress(), true), null);
						} catch (InvalidHexStringException e1) {
							e1.printStackTrace();
						}
					}
					monitor.worked(10);
					StringBuilder sb = new StringBuilder();
					try {
						if (monitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}
						RegisterComm.INSTANCE.readWordValueAt(new SubProgressMonitor(monitor, 95, SubProgressMonitor.SUPPRESS_SUBTASK_LABEL), activeConnection, ramdata);

						for (FileDeviceCompareItem item : items) {
							if (monitor.isCanceled()) {
								return Status.CANCEL_STATUS;
							}
							monitor.setTaskName(item.getAddress());
							String address = item.getAddress();
							String value = ramdata.getValue(DataHelper.toRegularHexString(address, true));
							item.setTempValue(DataHelper.toRegularHexString(value, true));
						}
						if (sb.length() > 0) {
							return new Status(IStatus.ERROR, Messages.ReadWriteHandler_TOOL_REGISTER, sb.toString());
						}
					} catch (Throwable e) {
						if (autoload) {
							// Only the schedule of this view is stopped, unlike stopAutoRead,
							// which stops the ScheduleManager without naming a part.
							ScheduleManager.INSTANCE.stop(part);
						}
						return new Status(IStatus.ERROR, "org.obvelin.tools.register", Messages.ReadWriteHandler_TOOL_REGISTER, e);
					} finally {
						monitor.done();
					}
					return Status.OK_STATUS;
				}
			};
			job.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					dispatchEvent(READ_FINISHED);
					// asyncExec queues the refresh behind the event dispatch and does not block
					// the job thread.
					Display.getDefault().asyncExec(new Runnable() {

						public void run() {
							if (part != null) {
								part.refresh();
							}
						}
					});
				}
			});
			// Auto reloads stay hidden and are scheduled by the caller. Manual reloads show
			// progress and start at once.
			job.setUser(!autoload);
			if (!autoload) {
				job.schedule();
			}
			return job;
		}
		handleNoConnectionFound();
		return null;
	}

	/**
	 * Writes the memory view's bytes back to the board word by word. When busy, when the view is
	 * null or when auto-reading, it returns without a message.
	 */
	public void executeWriteDDR(final MemoryView editorView) {
		if (isBusy() || editorView == null) {
			return;
		}
		if (isBusyWithAutoReceive()) {
			return;
		}
		final IConnection<?> activeConnection = ConnectionManager.INSTANCE.getActiveConnection();
		if (activeConnection != null && activeConnection.isConnected()) {
			final MemoryTableModel dDdrTableModel = editorView.getDDdrTableModel();
			final long startAddress = dDdrTableModel.getViewerDefine().getStartAddress();

			// A start address of -1 is treated as not set, and a dialog tells the user.
			if (startAddress == -1) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.Start_Address_has_not_set_yet);
				return;
			}
			final byte[] data = dDdrTableModel.getData();
			if (data == null || data.length == 0) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.MemoryEditor_No_Data_To_Write);
				return;
			}

			Job job = new Job(Writing_Data) {
				protected IStatus run(IProgressMonitor monitor) {
					dispatchEvent(WRITE_STARTED);
					// Integer division keeps only whole 4-byte words. For example, 10 bytes give 2
					// rows, covering bytes 0 to 7.
					int row = data.length / 4;
					monitor.beginTask(Writing, row + 5);
					monitor.setTaskName("Prepare Data");

					String[][] mappings = new String[row][2];
					byte[] temp = new byte[4];
					for (int i = 0; i < mappings.length; i++) {
						System.arraycopy(data, i * 4, temp, 0, temp.length);
						// The address is the start plus four per row, truncated to int. For
						// example, start 0x20000000 and row 3 give "0x2000000c", in lowercase and
						// without zero padding.
						mappings[i][0] = HEX_PREFIX + Integer.toHexString((int) (startAddress + i * 4));
						mappings[i][1] = HEX_PREFIX + DataHelper.toHexString(temp);
					}
					for (int i = 0; i < mappings.length; i++) {
						logger.debug(mappings[i][0] + "\t=\t" + mappings[i][1]);
					}
					try {
						for (int i = 0; i < mappings.length; i++) {
							if (monitor.isCanceled()) {
								return Status.CANCEL_STATUS;
							}
							monitor.setTaskName("Address: " + mappings[i][0] + "\tValue: " + mappings[i][1]);

							try {
								// Waits 50 ms before each word. An interrupt is only printed, and
								// the loop goes on.
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							boolean writeWordAt = false;
							if (Channels.INSTANCE.isuBoot()) {
								writeWordAt = RegisterComm.INSTANCE.writeWordAtUboot(activeConnection, mappings[i][0], mappings[i][1]);
							} else {
								writeWordAt = RegisterComm.INSTANCE.writeWordAt(activeConnection, mappings[i][0], mappings[i][1]);
							}
							// The first word the comm layer reports as not written ends the job
							// with an ERROR that wraps the formatted message, and later words are
							// not sent.
							if (!writeWordAt) {
								String bind = NLS.bind(Messages.ReadWriteHandler_Failed_To_Write_Value_At_Adddess, new String[] { mappings[i][1], mappings[i][0] });
								logger.error(bind);
								if (monitor.isCanceled()) {
									return Status.CANCEL_STATUS;
								}
								return new Status(IStatus.ERROR, TOOL_DDR, Error_Occurs_While_Writting_Data, new Throwable(bind));
							}
							// Adds i*2/rows units per word. With 100 rows, the word at index 50
							// adds 1.0 unit.
							monitor.internalWorked((double) i * 2 / mappings.length);
						}
					} catch (Throwable e) {
						if (monitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}
						return new Status(IStatus.ERROR, TOOL_DDR, Error_Occurs_While_Writting_Data, e);
					} finally {
						monitor.done();
					}
					return Status.OK_STATUS;
				}
			};
			job.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					// On the UI thread, busy is cleared first, so the read-back that
					// executeReadDDR starts when the preference is on passes its own busy check.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							dispatchEvent(WRITE_FINISHED);

							boolean readAfterWrite = Preferences.isReadAfterWrite();
							if (readAfterWrite) {
								// autoRead false makes executeReadDDR schedule the read itself and
								// show its dialogs.
								executeReadDDR(editorView, false, Channels.INSTANCE.isuBoot());
							}
						}
					});

				}
			});
			job.setUser(SHOW_PROGRESS_FOR_ACTIONS);
			job.schedule();
			return;
		}
		handleNoConnectionFound();

	}

	/**
	 * Creates a job that writes every address and value pair of readData. It returns null when
	 * busy, when auto-reading or when there are no keys, and it records the view part before it
	 * checks the connection.
	 */
	public Job createWriteJob(IViewPart part, final ReadData readData) {
		if (isBusy()) {
			return null;
		}
		if (isBusyWithAutoReceive()) {
			return null;
		}
		if (readData.getKeySet().isEmpty()) {
			return null;
		}
		setViewPart(part);

		final IConnection<?> activeConnection = ConnectionManager.INSTANCE.getActiveConnection();
		if (activeConnection != null && activeConnection.isConnected()) {
			Job job = new Job(Writing_Data) {

				protected IStatus run(IProgressMonitor monitor) {
					dispatchEvent(WRITE_STARTED);
					// The keys are copied to an array, which fixes both the loop bound and the
					// progress total.
					final String[] array = readData.getKeySet().toArray(new String[readData.getKeySet().size()]);
					monitor.beginTask(Messages.ReadWriteHandler_Writing_Data, array.length + 3);
					try {
						for (int i = 0; i < array.length; i++) {
							if (monitor.isCanceled()) {
								return Status.CANCEL_STATUS;
							}
							monitor.setTaskName("Address: " + array[i] + "\tValue: " + readData.getValue(array[i]));

							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// The boolean results of the write calls are not checked, so only an
							// exception makes this job fail.
							if (Channels.INSTANCE.isuBoot()) {
								RegisterComm.INSTANCE.writeWordAtUboot(activeConnection, array[i], readData.getValue(array[i]));
							} else {
								RegisterComm.INSTANCE.writeWordAt(activeConnection, array[i], readData.getValue(array[i]));
							}
							monitor.internalWorked((double) i * 2 / array.length);
						}
					} catch (Throwable e) {
						if (monitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}
						return new Status(IStatus.ERROR, TOOL_DDR, Error_Occurs_While_Writting_Data, e);
					} finally {
						monitor.done();
					}
					return Status.OK_STATUS;

				}
			};
			job.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					// Runs on the job thread and clears busy whatever the result.
					dispatchEvent(WRITE_FINISHED);
				}
			});
			job.setUser(SHOW_PROGRESS_FOR_ACTIONS);

			return job;
		} else {
			handleNoConnectionFound();
		}
		return null;
	}

	/**
	 * Reads the memory range the view defines and stores it in the table model. The view part is
	 * recorded even when the method then returns null. An auto read shows no dialogs and may run
	 * while the scheduler is active.
	 */
	public synchronized Job executeReadDDR(final MemoryView memoryView, boolean autoRead, final boolean uBoot) {
		setViewPart(memoryView);

		if (isBusy() || memoryView == null) {
			return null;
		}
		if (isBusyWithAutoReceive() && !autoRead) {
			return null;
		}
		final IConnection<?> activeConnection = ConnectionManager.INSTANCE.getActiveConnection();
		if (activeConnection == null || !activeConnection.isConnected()) {
			if (!autoRead) {
				handleNoConnectionFound();
			}
			return null;
		} else if (uBoot && !(activeConnection instanceof SerialConnection)) {
			if (!autoRead) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.Only_Serial_Connect_uBoot);
			}
			return null;
		}
		final MemoryTableModel dDdrTableModel = memoryView.getDDdrTableModel();
		final String startAddress = memoryView.getStartAddress();
		// A null start address gives null without any dialog.
		if (startAddress == null) {
			return null;
		}
		Job job = new Job(Reading_Data) {
			protected IStatus run(IProgressMonitor monitor) {
				dispatchEvent(READ_STARTED);
				try {
					final int totalLength = dDdrTableModel.getViewerDefine().getLength();

					// One progress unit per started kilobyte, so 2500 bytes give 2500/1024+1 = 3
					// units.
					monitor.beginTask(Init, totalLength / 1024 + 1);
					byte[] bytes = new byte[totalLength];
					byte[] temp = null;
					int toReadLength;
					int offset = 0;
					long addr = DataHelper.toLong(startAddress);
					int retryCount = 0;
					// Reads in chunks of at most 1024 bytes until the buffer is filled. For
					// example, 2500 bytes take three passes of 1024, 1024 and 452 bytes: the chunk
					// size is recomputed from what is left at the top of each pass.
					while (offset < totalLength) {
						toReadLength = Math.min(1024, totalLength - offset);
						if (uBoot) {
							temp = RegisterComm.INSTANCE.executeUbootMD_B((SerialConnection) activeConnection, addr, toReadLength);

							if (temp == null && !monitor.isCanceled()) {

								// ++retryCount > RETRY_LIMIT allows five retries of a chunk. The
								// sixth consecutive null result, after five one-second waits,
								// throws BootException, and a successful chunk resets the count.
								if (++retryCount > RETRY_LIMIT) {
									throw new BootException(Messages.UBoot_ReadDataError);
								}

								HiRegLogger.warningln("Read word value failed. Retry after 1 second.");
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									throw new BootException(Messages.UBoot_ReadDataError);
								}
								// offset and addr are unchanged, so the loop reads the same chunk
								// again.
								continue;
							} else {
								retryCount = 0;
							}

						} else {
							// The address is sent as an int in lowercase hex, and the returned
							// lines are turned into bytes.
							List<String> readDDR = RegisterComm.INSTANCE.readMomery(monitor, activeConnection, "0x" + Integer.toHexString((int) addr), toReadLength);
							temp = DataHelper.toBytes(readDDR);
						}
						// Cancellation, or a chunk that is null or of the wrong length, ends the
						// job with OK before setData, so the model keeps its earlier data.
						if (monitor.isCanceled()) {
							return Status.OK_STATUS;
						}
						if (temp == null || temp.length != toReadLength)
							return Status.OK_STATUS;
						// The copy is bounded by the space left in the buffer. Offset and address
						// both advance by the chunk length.
						System.arraycopy(temp, 0, bytes, offset, Math.min(temp.length, bytes.length - offset));
						offset += temp.length;
						addr += temp.length;
						monitor.worked(1);
					}
					// The model is replaced only once every chunk has arrived.
					dDdrTableModel.setData(bytes);
				} catch (Throwable e) {
					// Any failure also stops all scheduled auto reads. A canceled monitor turns
					// the failure into OK.
					stopAutoRead();
					logger.error(Error_Occurs_While_Writting_Data, e);

					if (monitor.isCanceled()) {
						return Status.OK_STATUS;
					}
					return new Status(IStatus.ERROR, TOOL_DDR, Error_Occurs_While_Reading_Data, e);
				}
				monitor.done();
				return Status.OK_STATUS;

			}
		};
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				// On the UI thread, busy is cleared and the view is refreshed after every outcome.
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						dispatchEvent(READ_FINISHED);
						if (memoryView != null) {
							memoryView.refresh();
						}

					}
				});

			}
		});
		// Auto reads run hidden and are left to the scheduler. Manual reads are scheduled here.
		job.setUser(SHOW_PROGRESS_FOR_ACTIONS && !autoRead);
		if (!autoRead) {
			job.schedule();
		}
		return job;
	}

	private void stopAutoRead() {
		// Stops the ScheduleManager without naming a part. Failure paths call this to end auto
		// reading.
		ScheduleManager.INSTANCE.stop();
	}

	/**
	 * 
	 * @param address
	 *            - hex value, e.g. 0x2007000C
	 * @return
	 * @throws NullResultException
	 * @throws IOException
	 * @throws TimeoutException
	 * @throws RemoteNoResponseException
	 * @throws InvalidHexStringException
	 * @throws BootException
	 */
	public synchronized String readWordAt(String address) throws NullResultException, IOException, TimeoutException, RemoteNoResponseException, InvalidHexStringException,
			BootException {
		// Reads one word on the caller's thread. It returns null without a dialog when busy, when
		// auto-reading or when there is no live connection.
		if (isBusy()) {
			return null;
		}
		if (isBusyWithAutoReceive()) {
			return null;
		}
		IConnection<?> connection = ConnectionManager.INSTANCE.getActiveConnection();
		if (connection == null || !connection.isConnected()) {
			return null;
		}
		try {
			// Marks the handler busy for the read. The finally block clears it even when the read
			// throws.
			dispatchEvent(READ_STARTED);
			return RegisterComm.INSTANCE.readWordValueAt(connection, address);
		} finally {
			dispatchEvent(READ_FINISHED);
		}

	}

	/**
	 * Schedules a job that writes one word and can read it back into the DDR table. The method
	 * returns false on every path, including after scheduling, so callers see the outcome only
	 * through the refreshed model and view.
	 */
	public boolean writeWordAtWithJobForDDR(final String address, final String value, final MemoryTableModel rTableModel, final int alignOffset, final BitsTable bitsEditor) {
		if (isBusy()) {
			return false;
		}
		if (isBusyWithAutoReceive()) {
			return false;
		}
		final IConnection<?> connection = ConnectionManager.INSTANCE.getActiveConnection();
		if (connection == null || !connection.isConnected()) {
			handleNoConnectionFound();
			return false;
		}
		Job job = new Job(Messages.Write + "\t" + address + "=" + value) {
			protected IStatus run(IProgressMonitor monitor) {
				// Checks busy again when the job runs, because another operation may have started
				// after the job was created. The CANCEL result tells the done listener to leave
				// busy alone.
				if (isBusy()) {
					return Status.CANCEL_STATUS;
				}
				try {
					boolean writeWordAt = false;
					if (Channels.INSTANCE.isuBoot()) {
						writeWordAt = RegisterComm.INSTANCE.writeWordAtUboot(connection, address, value);
					} else {
						writeWordAt = RegisterComm.INSTANCE.writeWordAt(connection, address, value);
					}
					if (!writeWordAt) {
						String bind = NLS.bind(Messages.ReadWriteHandler_Failed_To_Write_Value_At_Adddess, new String[] { value, address });
						logger.error(bind);
					}
					// The read-back works inside this job because the job dispatches no start
					// event, so readWordAt finds busy false.
					if (writeWordAt && Preferences.isReadAfterWrite()) {
						String readWordAt = INSTANCE.readWordAt(address);
						if (readWordAt == null) {
							logger.error("Read NULL Value at " + address);
						} else {
							// The word becomes 4 bytes and overwrites the array returned by
							// getData at alignOffset. For example, alignOffset 8 replaces bytes 8
							// to 11.
							byte[] to4Byte = DataHelper.to4Byte(readWordAt);
							System.arraycopy(to4Byte, 0, rTableModel.getData(), alignOffset, 4);
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
					return new Status(IStatus.ERROR, TOOL_DDR, Error_Occurs_While_Writting_Data, e);
				}
				return Status.OK_STATUS;

			}
		};
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				// A job that found the connection busy leaves the busy flag to the running operation.
				if (event.getResult() == Status.CANCEL_STATUS) {
					return;
				}
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						dispatchEvent(WRITE_FINISHED);
						IStatus result = event.getResult();
						// The active part is looked up when the job finishes, and only a
						// MemoryView is refreshed. bitsEditor is redrawn on success, so it must
						// not be null.
						IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
						if (result.isOK()) {
							if (activePart instanceof MemoryView) {
								((MemoryView) activePart).refresh();
							}
							bitsEditor.redraw();
						}

					}
				});

			}
		});
		job.setUser(SHOW_PROGRESS_FOR_ACTIONS);

		job.schedule();
		return false;
	}

	/**
	 * 
	 * @param address
	 *            - hex value, e.g. 0x2007000C
	 * @return writing successful or not.
	 * @throws InvalidHexStringException
	 * @throws NullResultException
	 * @throws BootException
	 * @throws RemoteNoResponseException
	 * @throws TimeoutException
	 * @throws IOException
	 */
	public synchronized boolean writeWordAt(String address, String value) throws NullResultException, IOException, TimeoutException, InvalidHexStringException,
			RemoteNoResponseException, BootException {
		// Writes one word on the caller's thread and returns what the comm layer reports. It
		// dispatches no events, so busy is never set, but a missing connection opens a warning
		// dialog, unlike readWordAt.
		if (isBusy()) {
			return false;
		}
		if (isBusyWithAutoReceive()) {
			return false;
		}
		IConnection<?> connection = ConnectionManager.INSTANCE.getActiveConnection();
		if (connection == null || !connection.isConnected()) {
			handleNoConnectionFound();
			return false;
		}
		boolean writeWordAt = false;
		if (Channels.INSTANCE.isuBoot()) {
			writeWordAt = RegisterComm.INSTANCE.writeWordAtUboot(connection, address, value);
		} else {
			writeWordAt = RegisterComm.INSTANCE.writeWordAt(connection, address, value);
		}
		if (!writeWordAt) {
			String bind = NLS.bind(Messages.ReadWriteHandler_Failed_To_Write_Value_At_Adddess, new String[] { value, address });
			logger.error(bind);
		}
		return writeWordAt;
	}

	/**
	 * Creates a job that writes I2C registers and, when the read-after-write preference is on,
	 * reads them back into the same Register objects. It returns null for an empty list, when busy
	 * or when auto-reading.
	 */
	public Job createWriteI2cRegisterJob(final I2CView i2cView, final List<Register> registers) {
		if (registers.isEmpty()) {
			return null;
		}
		if (isBusy()) {
			return null;
		} else if (isBusyWithAutoReceive()) {
			return null;
		}
		final IConnection<?> connection = ConnectionManager.INSTANCE.getActiveConnection();
		if (connection == null || !connection.isConnected()) {
			handleNoConnectionFound();
			return null;
		}
		Job job = new Job(Writing_Data) {

			protected IStatus run(IProgressMonitor monitor) {
				// Checks busy again at run time, before WRITE_STARTED, so CANCEL here means the
				// flag belongs to the other running job.
				if (isBusy()) {
					monitor.setCanceled(true);
					return Status.CANCEL_STATUS;
				}

				try {
					dispatchEvent(WRITE_STARTED);
					if (monitor.isCanceled()) {
						return Status.OK_STATUS;
					}
					monitor.beginTask(Init, 100);
					// The write gets 95 of the 100 progress units.
					RegisterComm.INSTANCE.writeI2c(new SubProgressMonitor(monitor, 95), connection, registers);

					if (Preferences.isReadAfterWrite()) {
						if (monitor.isCanceled()) {
							return Status.OK_STATUS;
						}
						I2CReadData readdata = I2CReadData.INSTANCE;
						// I2CReadData.INSTANCE is one shared object, so it is cleared before this
						// read to drop entries left by an earlier job.
						readdata.clear();
						for (Register register : registers) {
							if (monitor.isCanceled()) {
								return Status.OK_STATUS;
							}
							// Each entry is keyed by port, device address, register address,
							// address width and register width, and the null value asks for a
							// read.
							readdata.put(IDEHelper.getI2cPort(register), IDEHelper.getDeviceAddress(register), getAddress(register), register.getAddressBytes(), register.getRegisterBytes(),
									null);
						}
						RegisterComm.INSTANCE.readI2c(monitor, connection, readdata);
						String address;
						String value;
						for (Register register : registers) {
							address = getAddress(register);
							if (address == null) {
								continue;
							}
							// The same five-part key fetches each value. Unlike the read job, a
							// null value is stored here as well.
							value = readdata.getValue(IDEHelper.getI2cPort(register), IDEHelper.getDeviceAddress(register), address, register.getAddressBytes(), register.getRegisterBytes());
							register.setValue(value);
							register.clearState();
						}
					}
				} catch (Throwable e) {
					// A failure stops auto reading and logs the read message. A canceled monitor
					// gives OK, and otherwise the monitor is marked canceled and an ERROR is
					// returned.
					stopAutoRead();
					logger.error(Error_Occurs_While_Reading_Data, e);
					if (monitor.isCanceled()) {
						return Status.OK_STATUS;
					}
					monitor.setCanceled(true);
					return new Status(IStatus.ERROR, TOOL_REGISTER, Error_Occurs_While_Reading_Data, e);
				} finally {
					monitor.done();
				}
				return Status.OK_STATUS;
			}
		};
		// The done listener dispatches READ_FINISHED, not WRITE_FINISHED; either one clears busy.
		// A cancel after WRITE_STARTED returns OK, so only a job that found the connection busy
		// returns CANCEL and leaves the busy flag to the running operation.
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(final IJobChangeEvent event) {
				if (event.getResult() == Status.CANCEL_STATUS) {
					return;
				}
				Display.getDefault().asyncExec(new Runnable() {

					public void run() {
						if (i2cView != null) {
							i2cView.refresh();
						}
						dispatchEvent(READ_FINISHED);
					}
				});

			}
		});
		job.setUser(SHOW_PROGRESS_FOR_ACTIONS);
		return job;
	}

	/**
	 * Creates a job that reads the given I2C registers into their objects. autoRead lets it run
	 * while the scheduler is active and hides its progress. The job is returned unscheduled.
	 */
	public Job createReadI2cRegisterJob(final I2CView activePart, final List<Register> registers, boolean autoRead) {
		if (registers.isEmpty()) {
			return null;
		}
		if (isBusy()) {
			return null;
		} else if (isBusyWithAutoReceive() && !autoRead) {
			return null;
		}
		final IConnection<?> activeConnection = ConnectionManager.INSTANCE.getActiveConnection();
		if (activeConnection == null || !activeConnection.isConnected()) {
			handleNoConnectionFound();
			return null;
		}
		Job job = new Job(Reading_Data) {
			protected IStatus run(IProgressMonitor monitor) {
				if (isBusy()) {
					monitor.setCanceled(true);
					return Status.CANCEL_STATUS;
				}
				try {
					// One progress unit per register. READ_STARTED follows, so any later return
					// reaches the done listener with a non-CANCEL status.
					monitor.beginTask(Init, registers.size());
					dispatchEvent(READ_STARTED);
					if (monitor.isCanceled()) {
						return Status.OK_STATUS;
					}
					I2CReadData readdata = I2CReadData.INSTANCE;
					readdata.clear();
					for (Register register : registers) {
						// Every register is queued with a null value, including one whose address
						// is null. Only the result loop skips null addresses.
						readdata.put(IDEHelper.getI2cPort(register), IDEHelper.getDeviceAddress(register), getAddress(register), register.getAddressBytes(), register.getRegisterBytes(), null);
					}
					RegisterComm.INSTANCE.readI2c(monitor, activeConnection, readdata);
					String address, value;
					for (Register register : registers) {
						address = getAddress(register);
						if (address == null) {
							continue;
						}
						value = readdata.getValue(IDEHelper.getI2cPort(register), IDEHelper.getDeviceAddress(register), address, register.getAddressBytes(), register.getRegisterBytes());
						// A register for which no value came back keeps its earlier value and
						// state.
						if (value == null) {
							continue;
						}
						register.setValue(value);
						register.clearState();
					}

				} catch (Throwable e) {
					stopAutoRead();
					logger.error(Error_Occurs_While_Reading_Data, e);
					// A cancel after READ_STARTED returns OK, so the done listener still clears busy.
					if (monitor.isCanceled()) {
						return Status.OK_STATUS;
					}
					monitor.setCanceled(true);
					return new Status(IStatus.ERROR, TOOL_REGISTER, Error_Occurs_While_Reading_Data, e);
				} finally {
					monitor.done();
				}
				return Status.OK_STATUS;
			}
		};
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(final IJobChangeEvent event) {
				// A job that found the connection busy leaves the busy flag to the running operation.
				if (event.getResult() == Status.CANCEL_STATUS) {
					return;
				}
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						if (activePart != null) {
							activePart.refresh();
						}
						dispatchEvent(READ_FINISHED);
					}
				});

			}
		});
		job.setUser(SHOW_PROGRESS_FOR_ACTIONS && !autoRead);
		return job;
	}

	/**
	 * Creates a job that reads memory-mapped registers in one bulk call. On auto reads it marks
	 * the registers whose value changed and can append a snapshot to a recording file.
	 */
	public Job createReadRegisterJob(final List<Register> registers, boolean autoRead) {
		if (registers.isEmpty()) {
			return null;
		}
		if (isBusy()) {
			return null;
		} else if (isBusyWithAutoReceive() && !autoRead) {
			return null;
		}
		final IConnection<?> activeConnection = ConnectionManager.INSTANCE.getActiveConnection();
		if (activeConnection == null || !activeConnection.isConnected()) {
			handleNoConnectionFound();
			return null;
		}
		Job job = new Job(Reading_Data) {
			protected IStatus run(IProgressMonitor monitor) {
				if (isBusy()) {
					monitor.setCanceled(true);
					return Status.CANCEL_STATUS;
				}
				FileOutputStream recording = null;
				try {
					monitor.beginTask(Init, 100);
					ReadData readData = new ReadData();
					String address = null;
					for (Register register : registers) {
						// getAddress throws on an invalid base or offset, which fails the whole
						// job. A null address only skips that register.
						address = getAddress(register);
						if (address == null) {
							continue;
						}
						readData.put(address, null);
					}
					monitor.worked(5);

					dispatchEvent(READ_STARTED);
					if (monitor.isCanceled()) {
						return Status.OK_STATUS;
					}
					// The bulk read gets 95 units after the 5 used to prepare the keys.
					RegisterComm.INSTANCE.readWordValueAt(new SubProgressMonitor(monitor, 95, SubProgressMonitor.SUPPRESS_SUBTASK_LABEL), activeConnection, readData);

					StringBuilder recordingContent = null;
					// Recording happens only on auto reads and only when the preference is on.
					boolean recordToFile = autoRead && Preferences.isRecordingToFile();
					if (recordToFile) {
						recordingContent = new StringBuilder();

						recordingContent.append(NEW_LINE);
						// The pattern uses HH, a 24-hour clock.
						recordingContent.append(timeFormat.format(new Date()));
						recordingContent.append(NEW_LINE);
					}

					String value;
					for (Register register : registers) {
						address = getAddress(register);
						boolean isDifferent = false;
						if (address == null) {
							continue;
						}
						value = readData.getValue(address);
						if (value != null) {
							// Change marking needs an auto read and an earlier value. It compares
							// strings, so "0x00000001" followed by "0x00000003" sets changed to
							// true, and a manual read always clears the flag.
							if (register.getValue() != null && autoRead) {
								String oldValue = register.getValue();
								if (!oldValue.equals(value)) {
									isDifferent = true;
								}
							}
							register.setValue(value);
							register.clearState();
							register.setChanged(isDifferent);
						}
						if (recordingContent != null) {
							// Each recorded line is address=value. If the read returned null, it
							// shows the value the register held before.
							recordingContent.append(address).append(SEPARATOR).append(register.getValue()).append(NEW_LINE);
						}
					}
					monitor.worked(99);
					if (recordToFile && autoRead) {
						String filePath = Preferences.getRecordingFile();
						if (filePath != null) {
							File file = new File(filePath);
							// The file is opened in append mode and the text is encoded with the
							// file.encoding system property. A null path writes nothing.
							recording = new FileOutputStream(file, true);
							recording.write(recordingContent.toString().getBytes(System.getProperty("file.encoding")));
						}
					}
				} catch (Throwable e) {
					stopAutoRead();
					logger.error(Error_Occurs_While_Reading_Data, e);
					HiRegLogger.warningln("Error occurs while reading data. Please check the status of the board and try again.");
					// Auto-read failures are WARNING and manual ones ERROR. Both have already
					// stopped auto reading and logged a hint.
					if (autoRead) {
						return new Status(IStatus.WARNING, TOOL_REGISTER, Error_Occurs_While_Reading_Data, e);
					}
					return new Status(IStatus.ERROR, TOOL_REGISTER, Error_Occurs_While_Reading_Data, e);
				} finally {
					// The recording stream is closed here, whatever happened, and a failure to
					// close is only printed.
					if (recording != null) {
						try {
							recording.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					monitor.done();
				}
				return Status.OK_STATUS;
			}
		};
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(final IJobChangeEvent event) {
				// A job that found the connection busy leaves the busy flag to the running operation.
				if (event.getResult() == Status.CANCEL_STATUS) {
					return;
				}
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						dispatchEvent(READ_FINISHED);
					}
				});

			}
		});
		job.setUser(SHOW_PROGRESS_FOR_ACTIONS && !autoRead);
		return job;
	}

	/**
	 * Reads every register of the editor view. It adds a refresh listener to the job from
	 * createReadRegisterJob and schedules the job only for manual reads.
	 */
	public Job executeReadRegisterAll(final RegisterEditorView editorView, boolean autoRead) {
		setViewPart(editorView);
		final List<Register> registers = editorView.getRegisters();
		if (registers.isEmpty()) {
			return null;
		}
		Job job = createReadRegisterJob(registers, autoRead);
		if (job == null)
			return null;

		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(final IJobChangeEvent event) {
				// asyncExec queues the refresh. The busy flag itself is cleared by the other done
				// listener.
				Display.getDefault().asyncExec(new Runnable() {

					public void run() {
						if (editorView != null) {
							editorView.refresh();
						}
					}
				});

			}
		});
		if (!autoRead) {
			job.schedule();
		}
		return job;
	}

	/**
	 * Writes every writable register of the editor view in a job and can read them back
	 * afterwards. It returns quietly when busy, when the view is null or when auto-reading, and it
	 * warns when there is no connection or no registers.
	 */
	public void executeWriteRegisterAll(final RegisterEditorView editorView) {
		if (isBusy() || editorView == null) {
			return;
		}
		if (isBusyWithAutoReceive()) {
			return;
		}
		final IConnection<?> activeConnection = ConnectionManager.INSTANCE.getActiveConnection();
		if (activeConnection == null || !activeConnection.isConnected()) {
			handleNoConnectionFound();
			return;
		}
		final List<Register> registers = editorView.getRegisters();
		if (registers == null || registers.isEmpty()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ScheduleAction_Empty_Register);
			return;
		}

		final Job job = new Job(Writing_Data) {
			protected IStatus run(IProgressMonitor monitor) {
				if (isBusy()) {
					// This return comes before the try, so the finally block that dispatches
					// WRITE_FINISHED does not run and busy stays with the other operation.
					return Status.CANCEL_STATUS;
				}
				dispatchEvent(WRITE_STARTED);

				try {
					monitor.beginTask(Writing, registers.size() + 3);
					for (Register register : registers) {
						if (monitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}
						// Read-only registers are skipped. They still count toward the progress
						// total.
						if (register.isReadOnly()) {
							continue;
						}
						RegisterGroup container = register.getContainer();
						String registerName = "";
						if (container != null) {
							registerName = container.getRegisterGroupDefine().getName();
						} else {
							registerName = register.getName();
						}
						monitor.setTaskName(registerName + "(" + register.getOffset() + ")");
						String address = getAddress(register);
						String value = register.getValue();
						// A register without a value aborts the job with an ERROR naming the
						// computed address, the register address and the name.
						if (value == null) {
							if (monitor.isCanceled()) {
								return Status.CANCEL_STATUS;
							}
							return new Status(IStatus.ERROR, TOOL_REGISTER, NLS.bind(Messages.Attempt_to_write_an_empty_value_at_address_ADD_registerid_ID_name_NAME, new String[] { address,
									register.getAddress(), registerName }));
						}

						boolean writeWordAt = false;
						if (Channels.INSTANCE.isuBoot()) {
							writeWordAt = RegisterComm.INSTANCE.writeWordAtUboot(activeConnection, address, value);
						} else {
							writeWordAt = RegisterComm.INSTANCE.writeWordAt(activeConnection, address, value);
						}
						// A write the comm layer reports as failed is only logged, and the loop
						// moves on to the next register.
						if (!writeWordAt) {
							String bind = NLS.bind(Messages.ReadWriteHandler_Failed_To_Write_Value_At_Adddess, new String[] { value, address });
							logger.error(bind);
						}
						monitor.worked(1);
					}
				} catch (Throwable e) {
					stopAutoRead();
					logger.error(Error_Occurs_While_Writting_Data, e);
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
					return new Status(IStatus.ERROR, TOOL_REGISTER, Error_Occurs_While_Writting_Data, e);
				} finally {
					monitor.done();
					// Clears busy for every path that got past WRITE_STARTED, errors and
					// cancellation included.
					dispatchEvent(WRITE_FINISHED);
				}
				return Status.OK_STATUS;
			}
		};
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(final IJobChangeEvent event) {
				// Only a fully OK result goes on to the read-back. Busy is already false from the
				// finally block, so executeReadRegisterAll passes its busy check.
				if (!event.getResult().isOK())
					return;
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						dispatchEvent(WRITE_FINISHED);
						if (event.getResult().isOK()) {
							boolean readAfterWrite = Preferences.isReadAfterWrite();
							if (readAfterWrite) {
								executeReadRegisterAll(editorView, false);
							}
						}
					}
				});

			}
		});
		job.setUser(SHOW_PROGRESS_FOR_ACTIONS);
		job.schedule();

	}

	private void handleNoConnectionFound() {
		// Shows a warning dialog with the no-connection text on the current display's active
		// shell.
		MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, No_Connection_Found);
	}

	/**
	 * 
	 * @param i2cPort
	 *            -
	 * @param deviceAddress
	 *            -
	 * @param address
	 *            - hex value(0x)
	 * @param strValue
	 *            - hex value(0x)
	 * @param addressBytes
	 *            - number of address bytes
	 * @param registerBytes
	 *            - number of register bytes
	 * @throws RemoteNoResponseException
	 * @throws TimeoutException
	 * @throws IOException
	 * @throws NullResultException
	 * @throws InvalidHexStringException
	 */
	public void write(String i2cPort, String deviceAddress, String address, String strValue, int addressBytes, int registerBytes) throws NullResultException, IOException, TimeoutException,
			RemoteNoResponseException, InvalidHexStringException {
		// Writes one I2C register on the caller's thread. It returns quietly when busy or when
		// auto-reading and dispatches no events.
		if (isBusy()) {
			return;
		}
		if (isBusyWithAutoReceive()) {
			return;
		}
		IConnection<?> connection = ConnectionManager.INSTANCE.getActiveConnection();
		if (connection == null || !connection.isConnected()) {
			handleNoConnectionFound();
			return;
		}
		// The widths go out as hex strings without padding, so 2 address bytes become "0x2".
		RegisterComm.INSTANCE.writeI2c(connection, i2cPort, deviceAddress, address, strValue, "0x" + Integer.toHexString(addressBytes), "0x" + Integer.toHexString(registerBytes));
	}

	/**
	 * @param i2cPort
	 * @param deviceAddress
	 * @param address
	 * @param addressBytes
	 *            - number of address bytes
	 * @param registerBytes
	 *            - number of register bytes
	 * @return
	 * @throws RemoteNoResponseException
	 * @throws TimeoutException
	 * @throws IOException
	 * @throws NullResultException
	 * @throws InvalidHexStringException
	 */
	private String readI2C(String i2cPort, String deviceAddress, String address, int addressBytes, int registerBytes) throws NullResultException, IOException, TimeoutException,
			RemoteNoResponseException, InvalidHexStringException {
		// Reads one I2C register on the caller's thread. It returns null when busy, when
		// auto-reading, when there is no connection or when no value is parsed.
		if (isBusy()) {
			return null;
		}
		if (isBusyWithAutoReceive()) {
			return null;
		}
		IConnection<?> connection = ConnectionManager.INSTANCE.getActiveConnection();
		if (connection == null || !connection.isConnected()) {
			handleNoConnectionFound();
			return null;
		}
		// The widths are passed as hex strings in the order register bytes, address bytes,
		// register bytes.
		String[] readI2c = RegisterComm.INSTANCE.readI2c(connection, i2cPort, deviceAddress, address, "0x" + Integer.toHexString(registerBytes), "0x" + Integer.toHexString(addressBytes), "0x"
				+ Integer.toHexString(registerBytes));
		String[] i2cRegisterValues = DataHelper.getI2CRegisterValues(readI2c, registerBytes);
		if (i2cRegisterValues.length > 0) {
			// Only the first parsed value is used, formatted to registerBytes*8 bits. For example,
			// 2 register bytes give a 16-bit value.
			return DataHelper.toRegularHexString(i2cRegisterValues[0], registerBytes * 8, true);
		} else {
			return null;
		}
	}

	/**
	 * Builds one Register per unit of length, with consecutive addresses and the matching
	 * values[i]. For example, start "0x10" and length "0x3" give 0x10, 0x11 and 0x12, and values
	 * must hold at least that many entries. Null values give null.
	 */
	public List<Register> getReadI2CRegister(String startAddress, String length, String[] values, String deviceAddress, String i2cPort) throws InvalidHexStringException {
		int len = (int) DataHelper.toLong(length);
		List<Register> registers = new ArrayList<Register>();
		if (values != null) {
			for (int i = 0; i < len; i++) {
				Register register = new Register();
				registers.add(register);
				// The start is parsed as base-16 digits after its prefix is removed, then i is
				// added. The new address is written back in lowercase hex.
				int registerAddress = Integer.parseInt(DataHelper.removeHexPrefix(startAddress), 16) + i;

				registers.get(i).setAddress(DataHelper.addHexPrefix(Integer.toHexString(registerAddress)));
				registers.get(i).setValue(DataHelper.addHexPrefix(values[i]));
				registers.get(i).setDeviceAddress(deviceAddress);
				registers.get(i).setI2cPort(i2cPort);
			}
			return registers;
		} else {
			return null;
		}
	}

	public List<Register> createReadI2CRegister(String startAddress, String deviceAddress, String i2cPort, String length, int addressBytes, int registerBytes)
			throws InvalidHexStringException {
		int dataLength = (int) DataHelper.toLong(length);
		// Integer division sets the register count. Length 0x10 with 2 register bytes gives 8
		// registers at offsets 0x0, 0x2 up to 0xe, and registerBytes 0 throws ArithmeticException.
		int registerCount = dataLength / registerBytes;
		List<Register> registers = new ArrayList<Register>(registerCount);
		Register register = null;
		for (int i = 0; i < registerCount; i++) {
			register = new Register();
			register.setAddressBytes(addressBytes);
			register.setRegisterBytes(registerBytes);
			// The offset steps by one register, registerBytes, while every register keeps the same
			// base address.
			register.setOffset(DataHelper.addHexPrefix(Integer.toHexString(i * registerBytes)));
			register.setAddress(startAddress);
			register.setDeviceAddress(deviceAddress);
			register.setI2cPort(i2cPort);
			registers.add(register);
		}
		return registers;
	}

	/**
	 * Computes the absolute hex address of a register. A register outside a group uses its own
	 * address plus its offset. A register in a group uses the module base address plus its offset,
	 * and throws when the base or offset is not valid hex or when there is no module.
	 */
	public static String getAddress(Register register) throws InvalidHexStringException {
		String address = null;
		RegisterGroup rg = register.getContainer();
		if (rg == null) {
			address = register.getAddress();
			String offset = register.getOffset();
			// With a null offset, the raw address is returned without normalization.
			if (offset == null) {
				return address;
			}
			boolean validHexString = DataHelper.isValidHexString(offset, true);
			if (validHexString) {
				return DataHelper.toRegularHexString(DataHelper.addHexString(address, offset), true);
			} else {
				return DataHelper.toRegularHexString(address, true);
			}
		} else {
			Module container = rg.getContainer();
			if (container != null) {
				String baseAddress = container.getBaseAddress();
				boolean validHexString = DataHelper.isValidHexString(baseAddress, true);
				if (!validHexString) {
					throw new InvalidHexStringException(BaseAddress_Is_Invalid + "'" + baseAddress + "'!");
				}
				String offset = register.getOffset();

				validHexString = DataHelper.isValidHexString(offset, true);
				if (!validHexString) {
					throw new InvalidHexStringException(Offset_Is_Invalid + " '" + offset + "'!");
				}

				address = DataHelper.toRegularHexString(DataHelper.addHexString(baseAddress, offset), true);
				return address;
			} else {
				throw new InvalidHexStringException(Module_Is_Null);
			}
		}
	}

	/**
	 * Reads and writes of the flag are synchronized, so job threads and the UI thread see each
	 * other's changes.
	 */
	public synchronized boolean isBusy() {
		return busy;
	}

	public synchronized void setBusy(boolean busy) {
		this.busy = busy;
	}

	/**
	 * Runs a text script as a job on the given connector, line by line. Unlike the other writes,
	 * it uses the caller's connector and does not check whether that connector is connected.
	 */
	public void executeCommand(final IConnection<?> connector, final List<String> commands) {
		if (isBusy()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ExecuteWriteScript_Connection_is_busy_please_try_later);
			return;
		}
		if (isBusyWithAutoReceive()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ExecuteWriteScript_Auto_Reading_Task_is_working_for_you_Please_try_Later);
			return;
		}
		Job job = new Job(Writing_Data) {
			protected IStatus run(IProgressMonitor monitor) {
				dispatchEvent(WRITE_STARTED);
				boolean valid = false;
				monitor.beginTask(Writing, commands.size() + 3);
				for (int i = 0; i < commands.size(); i++) {
					try {
						if (monitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}
						String trim = commands.get(i).trim();
						// Blank lines and lines that start with # are skipped.
						if (trim.length() == 0 || trim.startsWith("#")) {
							continue;
						}
						for (String start : commandHeads) {
							if (trim.startsWith(start)) {
								valid = true;
							}
						}

						// A line that matches no accepted prefix stops the script with a WARNING
						// carrying its 1-based line number, and earlier lines have already run.
						if (!valid) {
							logger.warn("Invalid command format");
							return new Status(IStatus.WARNING, TOOL_REGISTER, NLS.bind(Messages.InvalidCommand, i + 1));
						}

						try {
							// The line is sent with a trailing newline. I/O, timeout and
							// no-response failures stop auto reading and report the command and
							// its line number.
							RegisterComm.INSTANCE.executeCommand(connector, trim + "\n");
						} catch (IOException e) {
							stopAutoRead();
							logger.error("Exection", e);
							return new Status(IStatus.ERROR, TOOL_REGISTER, NLS.bind(Messages.IOExection, new Object[] { trim, i + 1 }), e);
						} catch (TimeoutException e) {
							stopAutoRead();
							logger.error("Exection", e);
							return new Status(IStatus.ERROR, TOOL_REGISTER, NLS.bind(Messages.TimeoutException, new Object[] { trim, i + 1 }), e);
						} catch (RemoteNoResponseException e) {
							stopAutoRead();
							logger.error("Remote no responsed", e);
							return new Status(IStatus.ERROR, TOOL_REGISTER, NLS.bind(Messages.RemoteNoResponseException, new Object[] { trim, i + 1 }), e);
						} finally {
							// The flag is reset after each line, so an accepted line does not let
							// the next one through.
							valid = false;
						}
					} finally {
						// Counts one unit per line, skipped and failed lines included.
						monitor.worked(1);
					}
				}
				monitor.done();
				return Status.OK_STATUS;
			}
		};
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				// On the UI thread, busy is cleared and a success or warning dialog opens. Every
				// non-OK result, cancellation included, shows its status message.
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						dispatchEvent(WRITE_FINISHED);
						if (event.getResult().isOK()) {
							MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.Information, Messages.ReadWriteHandler_Execute_Script_Successfully);
						} else {
							MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, event.getResult().getMessage());
						}
					}
				});

			}
		});
		job.setUser(true);
		job.schedule();
	}

	/**
	 * Each row is an {address, value} pair, and null rows are skipped. A failed write is logged
	 * and the job then ends with a warning instead of reporting success.
	 */
	public void executeWrite(final String[][] data) {
		if (isBusy()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ExecuteWriteScript_Connection_is_busy_please_try_later);
			return;
		} else if (isBusyWithAutoReceive()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ExecuteWriteScript_Auto_Reading_Task_is_working_for_you_Please_try_Later);
			return;
		}
		final IConnection<?> activeConnection = ConnectionManager.INSTANCE.getActiveConnection();
		if (activeConnection != null && activeConnection.isConnected()) {
			Job job = new Job(Writing_Data) {
				protected IStatus run(IProgressMonitor monitor) {
					dispatchEvent(WRITE_STARTED);
					int i = 0;
					StringBuilder sb = new StringBuilder();
					monitor.beginTask(Writing, data.length + 3);
					try {
						for (String[] strings : data) {
							if (monitor.isCanceled()) {
								return Status.CANCEL_STATUS;
							}
							if (strings == null) {
								continue;
							}
							// Each row is read as row[0] = address and row[1] = value.
							monitor.setTaskName(Writing_Data + "(" + strings[0] + "=" + strings[1] + ")");
							boolean writeWordAt = false;
							if (Channels.INSTANCE.isuBoot()) {
								writeWordAt = RegisterComm.INSTANCE.writeWordAtUboot(activeConnection, strings[0], strings[1]);
							} else {
								writeWordAt = RegisterComm.INSTANCE.writeWordAt(activeConnection, strings[0], strings[1]);
							}
							if (!writeWordAt) {
								String bind = NLS.bind(Messages.ReadWriteHandler_Failed_To_Write_Value_At_Adddess, strings);
								logger.error(bind);
								sb.append(bind).append(NEW_LINE);
							}
							// The increment grows by one per written row. After three rows the
							// monitor has received 1+2+3 = 6 units.
							monitor.worked(++i);
						}
					} catch (Throwable e) {
						e.printStackTrace();
						stopAutoRead();
						logger.error("Exception:", e);
						if (monitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}
						return new Status(IStatus.ERROR, TOOL_REGISTER, Error_Occurs_While_Writting_Data, e);
					}
					monitor.done();
					if (sb.length() > 0) {
						return new Status(IStatus.WARNING, TOOL_REGISTER, Error_Occurs_While_Writting_Data, new Throwable(sb.toString()));
					}
					return Status.OK_STATUS;
				}
			};
			job.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					Display.getDefault().syncExec(new Runnable() {

						public void run() {
							dispatchEvent(WRITE_FINISHED);
							// OK shows success and WARNING shows the collected message. This
							// listener opens no dialog for ERROR or CANCEL results.
							if (event.getResult().isOK()) {
								MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.Information, Messages.ReadWriteHandler_Execute_Script_Successfully);
							} else if (event.getResult().getSeverity() == IStatus.WARNING) {
								MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, event.getResult().getMessage());
							}
						}
					});

				}
			});
			job.setUser(true);

			job.schedule();
		} else {
			handleNoConnectionFound();
		}

	}

	/**
	 * Null and duplicate listeners are ignored, so each listener is called once per event.
	 */
	public void addListener(IReadWriteListener listener) {
		if (listener == null || listeners.contains(listener)) {
			return;
		}
		this.listeners.add(listener);
	}

	public void removeListener(IReadWriteListener listener) {
		if (listener == null || !listeners.contains(listener)) {
			return;
		}
		this.listeners.remove(listener);
	}

	/**
	 * Updates the busy flag and then notifies every listener, on the thread that calls it, which
	 * is a job thread or the UI thread depending on the caller.
	 */
	private void dispatchEvent(int event) {
		if (event == READ_STARTED) {
			setBusy(true);
			for (IReadWriteListener l : listeners) {
				l.readStarted();
			}
		} else if (event == WRITE_STARTED) {
			setBusy(true);
			for (IReadWriteListener l : listeners) {
				l.writeStarted();
			}
		} else if (event == READ_FINISHED) {
			setBusy(false);
			for (IReadWriteListener l : listeners) {
				l.readFinished();
			}
		} else if (event == WRITE_FINISHED) {
			setBusy(false);
			for (IReadWriteListener l : listeners) {
				l.writeFinished();
			}
		}

	}

	/**
	 * Formats the timestamp line at the top of each recorded register snapshot.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static String NEW_LINE = "\n";

	static String SEPARATOR = "=";

	/**
	 * Prefix for the addresses and values that executeWriteDDR builds.
	 */
	static String HEX_PREFIX = "0x";

	/**
	 * Event codes that dispatchEvent understands. STARTED codes set busy and FINISHED codes clear
	 * it.
	 */
	private static final int READ_STARTED = 0;

	private static final int READ_FINISHED = 1;

	private static final int WRITE_STARTED = 2;

	private static final int WRITE_FINISHED = 3;

	/**
	 * Number of retries allowed for each failed uBoot chunk in executeReadDDR before it gives up.
	 */
	private static final int RETRY_LIMIT = 5;

	/**
	 * Listeners are notified from job threads as well as the UI thread, so the list is copied on
	 * each change and iterated on a snapshot.
	 */
	private List<IReadWriteListener> listeners = new CopyOnWriteArrayList<IReadWriteListener>();

	/**
	 * True while the ScheduleManager is running. Manual entry points refuse to start then, and
	 * auto reads are still allowed.
	 */
	public boolean isBusyWithAutoReceive() {
		return ScheduleManager.INSTANCE.isRunning();
	}

	public IViewPart getViewPart() {
		return currentTaskPart;
	}

	/**
	 * Records the view part a task acts on, overwriting the earlier one.
	 */
	public void setViewPart(IViewPart viewPart) {
		this.currentTaskPart = viewPart;
	}

	/**
	 * Receives paired start and finish callbacks. They come from whichever thread calls
	 * dispatchEvent, so a callback may run outside the UI thread.
	 */
	public interface IReadWriteListener {

		void readStarted();

		void readFinished();

		void writeStarted();

		void writeFinished();
	}

	/**
	 * Reads the I2C register value from the register's own device address.
	 */
	public String readI2C(Register register) throws NullResultException, IOException, TimeoutException, RemoteNoResponseException, InvalidHexStringException {
		return readI2C(register, IDEHelper.getDeviceAddress(register));
	}

	/**
	 * Reads with an explicit device address in place of the register's own, using the register's
	 * port, computed address and widths.
	 */
	public String readI2C(Register register, String deviceID) throws NullResultException, IOException, TimeoutException, RemoteNoResponseException, InvalidHexStringException {
		return INSTANCE.readI2C(IDEHelper.getI2cPort(register), deviceID, RegisterReadWriteHandler.getAddress(register), register.getAddressBytes(), register.getRegisterBytes());
	}

	/**
	 * Writes the register's current value to its own device address.
	 */
	public void writeI2C(Register register) throws NullResultException, IOException, TimeoutException, RemoteNoResponseException, InvalidHexStringException {
		writeI2C(register, IDEHelper.getDeviceAddress(register));
	}

	/**
	 * Writes the register's current value to deviceID. Like write, it returns quietly when busy or
	 * when auto-reading.
	 */
	public void writeI2C(Register register, String deviceID) throws NullResultException, IOException, TimeoutException, RemoteNoResponseException, InvalidHexStringException {
		INSTANCE.write(IDEHelper.getI2cPort(register), deviceID, RegisterReadWriteHandler.getAddress(register), register.getValue(), register.getAddressBytes(), register.getRegisterBytes());
	}
}
