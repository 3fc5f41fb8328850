/*
 * Runs an interactive console that reads command lines from standard input and sends each one to a
 * shared BatchCommand instance. Results print as fixed-width text. translate first resets the
 * static option fields, then fills them through translateOption and picks the command. run reads
 * those same fields, so a line is run only after translate accepts it. An ExceptionBase from run
 * is printed and the loop goes on. An IOException from reading ends main, and "exit", "quit" or
 * end of input ends the session.
 */
package cn.com.bridator.jsynframe.batch.batcommand;

import cn.com.bridator.jsynframe.util.ExceptionBase;
import cn.com.bridator.jsynframe.util.ExceptionDbBase;
import cn.com.bridator.jsynframe.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class BatchCommandConsole {

    /**
     * Holds the command that translate picked for the current line; run dispatches on it and has
     * one case for each constant.
     */
    private enum Command {
        STATUS, LISTTASK, RUNTASK, RERUNTASK, SKIPSTEP, FIXSTEP, COMPTASK, COMPSTEP, STOPTASK
    }

    /**
     * These fields hold the parsed options of the current line. An empty string or -1 means "not
     * given", and translate's checks rely on that, so an explicit -r-1 counts as no -r at all.
     */
    private static Command command;
    private static String batDate = "";
    private static String taskId = "";
    private static long runtimeId = -1;
    private static String stepId = "";
    private static long subStepId = -1;
    private static String dimId = "";
    /**
     * Set by -f and passed on only by reruntask, comptask and stoptask; other commands accept it
     * and ignore it.
     */
    private static boolean force = false;

    /**
     * Created once in main and used by every command for the whole session.
     */
    private static BatchCommand batchCommand;
    // One reader for the whole session, so lines it has read ahead are not lost.
    private static BufferedReader br;

    public static void main(String[] args) throws IOException, ExceptionBase {
        batchCommand = new BatchCommand();
        br = new BufferedReader(new InputStreamReader(System.in));

        System.out.println("Jsynframe batch command console utility.");
        System.out.println("(type \"help\" to get command list.)");
        while (true) {
            String line = readLine();
            // end of input behaves like "exit"
            if (line == null) {
                System.out.println("Bye.");
                break;
            }
            // A blank line is skipped without printing the hint.
            if (line.trim().isEmpty())
                continue;
            // Exit and quit are matched after trimming and without regard to case, and are checked
            // before translate so they never reach the "not recognized" message.
            if (line.trim().toLowerCase().equals("exit") || line.trim().toLowerCase().equals("quit")) {
                System.out.println("Bye.");
                break;
            }
            // translate also returns false after printing help, so the hint line follows the help
            // text.
            if (translate(line)) {
                try {
                    run();
                    // Printed only when run returns normally, and after any listing it produced.
                    System.out.println("Ok.");
                } catch (ExceptionBase e) {
                    System.out.println(e.getMessage());
                }
            } else {
                error();
            }
        }
    }

    private static void run() throws ExceptionBase {
        switch (command) {
        case STATUS:
            status();
            break;
        case RUNTASK:
            runTask(taskId, batDate, dimId);
            break;
        case SKIPSTEP:
            skipStep(runtimeId, stepId);
            break;
        case FIXSTEP:
            fixStep(runtimeId, stepId);
            break;
        case RERUNTASK:
            rerunTask(runtimeId, force);
            break;
        case COMPSTEP:
            compStep(runtimeId, stepId);
            break;
        case COMPTASK:
            compTask(runtimeId, force);
            break;
        case STOPTASK:
            stopTask(runtimeId, force);
            break;
        case LISTTASK:
            // Without -r, runtimeId keeps its reset value of -1, which selects the full list
            // instead of one run's detail.
            if (runtimeId == -1) {
                listAllTasks();
            } else {
                listTask(runtimeId);
            }
            break;

        }
    }

    private static void status() throws ExceptionDbBase {
        List<BatchMachine> machines = batchCommand.status();
        // A null result prints nothing, not even the header.
        if (machines == null) {
            return;
        }
        System.out.println("MachineId MachineType     Heartbeat");
        for (BatchMachine machine : machines) {
            StringBuilder sb = new StringBuilder();
            // The widths 9, 15 and 19 plus a separating space match the header columns. A machine
            // id of 7, for example, becomes "7" followed by eight spaces and then one more.
            sb.append(String.format("%1$-9d", machine.getMachineId()) + " ");
            sb.append(String.format("%1$-15s", machine.getType()) + " ");
            // 19 is exactly the length of a "yyyy-MM-dd HH:mm:ss" timestamp.
            sb.append(String.format("%1$-19s", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(machine.getMachineNow())));
            System.out.println(sb.toString());
        }

    }

    private static void runTask(String taskId, String batDate, String dimId) throws ExceptionBase {
        try {
            // An empty -d value sends a null date to the back end, so the back end picks the date;
            // otherwise the text must parse as yyyyMMdd.
            batchCommand.runTask(taskId, StringUtil.isNullOrEmpty(batDate) ? null : new SimpleDateFormat("yyyyMMdd").parse(batDate), dimId);
        } catch (ParseException e) {
            // A parse failure is rethrown as ExceptionBase carrying the usage text, so main prints
            // it like any back-end error.
            throw new ExceptionBase("-d<bat_date> bat_date should in format of yyyyMMdd.", e);
        }
    }

    /**
     * These wrappers pass the parsed options unchanged; any ExceptionBase reaches the catch in
     * main.
     */
    private static void skipStep(long runtimeId, String stepId) throws ExceptionBase {
        batchCommand.skipStep(runtimeId, stepId);
    }

    private static void fixStep(long runtimeId, String stepId) throws ExceptionBase {
        batchCommand.fixStep(runtimeId, stepId);
    }

    private static void rerunTask(long runtimeId, boolean force) throws ExceptionBase {
        batchCommand.rerunTask(runtimeId, force);
    }

    private static void compStep(long runtimeId, String stepId) throws ExceptionBase {
        batchCommand.compStep(runtimeId, stepId);
    }

    private static void compTask(long runtimeId, boolean force) throws ExceptionBase {
        batchCommand.compTask(runtimeId, force);
    }

    private static void stopTask(long runtimeId, boolean force) throws ExceptionBase {
        batchCommand.stopTask(runtimeId, force);
    }

    private static void listAllTasks() throws ExceptionBase {
        System.out.println("RuntimeId TaskId  DimensionId          Date       Status     StartTime           EndTime");
        for (BatchTask task : batchCommand.listAllTasks()) {
            StringBuilder sb = new StringBuilder();
            // An 8-wide id plus two spaces fills the 10 characters of "RuntimeId " in the header.
            // Each later column likewise equals its header width plus one space.
            sb.append(String.format("%1$-8d", task.getRuntimeId()) + "  ");
            sb.append(String.format("%1$-7s", task.getTaskId()) + " ");
            sb.append(String.format("%1$-20s", task.getDimensionId()) + " ");
            sb.append(new SimpleDateFormat("yyyy-MM-dd").format(task.getBatDate()) + " ");
            sb.append(String.format("%1$-10s", task.getRunStatus()) + " ");
            // Start and end times print as 19 blanks when null, so the columns still line up.
            sb.append(String.format("%1$-19s", (task.getStartTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(task.getStartTime()))) + " ");
            sb.append(String.format("%1$-19s", (task.getEndTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(task.getEndTime()))));
            System.out.println(sb.toString());
        }
    }

    private static void listTask(long runtimeId) throws ExceptionBase {
        BatchTaskDetail batchTaskDetail = batchCommand.listTask(runtimeId);
        System.out.println("-------- Basic ----------");
        System.out.println("Task Id     : " + batchTaskDetail.getTaskId());
        System.out.println("Task Name   : " + batchTaskDetail.getTaskName());
        // The dimension lines show only when the id has content after trimming.
        if (!batchTaskDetail.getDimensionId().trim().isEmpty()) {
            System.out.println("Dimension Id: " + batchTaskDetail.getDimensionId());
            System.out.println("Dim Name    : " + batchTaskDetail.getDimensionName());
        }
        System.out.println("Start Type  : " + batchTaskDetail.getStartType());
        System.out.println("Enable      : " + (batchTaskDetail.isEnabled() ? "Yes" : "No"));
        System.out.println("-------- Schedule -------");
        // Which schedule fields print depends on the start type. MANUAL prints none, and the
        // calendar types print the start time, day and T+/-N offset. POLLING prints the time
        // window and interval, and any other type prints the start time and offset.
        switch (batchTaskDetail.getStartType().getType()) {
        case MANUAL:
            break;
        case EVERY_WEEK:
        case EVERY_TENDAY:
        case EVERY_MONTH:
        case EVERY_SEASON:
        case EVERY_YEAR:
            System.out.println("Start Time  : " + batchTaskDetail.getScheduleTaskStartTime());
            System.out.println("Start Day   : " + batchTaskDetail.getTaskStartDay());
            System.out.println("Start T+/-N : " + batchTaskDetail.getTaskStartTn());
            break;
        case POLLING:
            System.out.println("Start Time  : " + batchTaskDetail.getScheduleTaskStartTime());
            System.out.println("End Time    : " + batchTaskDetail.getScheduleTaskEndTime());
            System.out.println("Polling Sec.: " + batchTaskDetail.getTaskPollingInterval());
            break;
        default:
            System.out.println("Start Time  : " + batchTaskDetail.getScheduleTaskStartTime());
            System.out.println("Start T+/-N : " + batchTaskDetail.getTaskStartTn());
            break;
        }
        System.out.println("-------- Runtime --------");
        System.out.println("Runtime Id  : " + batchTaskDetail.getRuntimeId());
        System.out.println("Date        : " + new SimpleDateFormat("yyyy-MM-dd").format(batchTaskDetail.getBatDate()));
        System.out.println("Status      : " + batchTaskDetail.getRunStatus());
        System.out.println("Start Time  : " + (batchTaskDetail.getStartTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(batchTaskDetail.getStartTime())));
        System.out.println("End Time    : " + (batchTaskDetail.getEndTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(batchTaskDetail.getEndTime())));
        System.out.println();
        System.out.println("StepId Status  Priority StartTime           EndTime     Sub Steps(INI RDY RUN END ERR FIX STP FSP STD) StepName");
        // Each step prints as one row under the header above. Times are right-aligned in 19
        // columns and left blank when null.
        for (BatchStep step : batchTaskDetail.getSteps()) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("%1$-7s", step.getStepId()));
            sb.append(String.format("%1$-10s", step.getRunStatus()));
            sb.append(String.format("%1$6d", step.getPriority()) + " ");
            sb.append(String.format("%1$19s", (step.getStartTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(step.getStartTime()))) + " ");
            sb.append(String.format("%1$19s", (step.getEndTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(step.getEndTime()))) + "   ");
            // The nine counts follow the header order INI, RDY, RUN, END, ERR, FIX, STP, FSP, STD.
            // Each is right-aligned in 3 columns, so 5 prints as "  5", and a count above 999
            // widens its column and shifts the ones after it.
            sb.append(String.format("%1$3d", step.getCountNotStart()) + " ");
            sb.append(String.format("%1$3d", step.getCountReady()) + " ");
            sb.append(String.format("%1$3d", step.getCountRunning()) + " ");
            sb.append(String.format("%1$3d", step.getCountEnd()) + " ");
            sb.append(String.format("%1$3d", step.getCountError()) + " ");
            sb.append(String.format("%1$3d", step.getCountFix()) + " ");
            sb.append(String.format("%1$3d", step.getCountStop()) + " ");
            sb.append(String.format("%1$3d", step.getCountForceStop()) + " ");
            sb.append(String.format("%1$3d", step.getCountStopped()) + "  ");
            sb.append(step.getStepName());
            System.out.println(sb.toString());
        }
    }

    /**
     * The prompt is printed without a newline; readLine returns null at end of stream, which main
     * treats as exit.
     */
    private static String readLine() throws IOException {
        System.out.print("> ");
        return br.readLine();
    }

    private static boolean translate(String line) {
        String commandString = null;
        // The fields are reset on every line so that options from the previous command do not
        // carry into this one, since run reads them directly.
        batDate = "";
        taskId = "";
        runtimeId = -1;
        stepId = "";
        subStepId = -1;
        dimId = "";
        force = false;

        // The split is on a single space or tab, so a run of whitespace yields empty tokens, which
        // are skipped. A token starting with "-" is an option; any other token is the command
        // word.
        for (String s : line.split(" |\t")) {
            if (s.isEmpty())
                continue;
            if (s.startsWith("-")) {
                if (translateOption(s) == false)
                    return false;
            } else {
                // A second bare word rejects the line, so "runtask T1" fails where "runtask -tT1"
                // works.
                if (commandString != null) {
                    return false;
                }
                commandString = s;
            }
        }

        if (commandString == null)
            return false;

        // Command words are matched case-sensitively, unlike exit and quit. Each branch sets the
        // command, then rejects missing required options and options the command does not take.
        if (commandString.equals("status")) {
            command = Command.STATUS;
            // status refuses every value option except -d, which it accepts and ignores.
            if (taskId.isEmpty() == false || runtimeId != -1 || stepId.isEmpty() == false || subStepId != -1 || dimId.isEmpty() == false)
                return false;
        } else if (commandString.equals("runtask")) {
            // runtask needs -t and may take -d and -m. For example, "runtask -tT1 -d<yyyyMMdd>"
            // passes.
            command = Command.RUNTASK;
            if (taskId.isEmpty())
                return false;
            if (runtimeId != -1 || stepId.isEmpty() == false || subStepId != -1)
                return false;
        } else if (commandString.equals("skipstep")) {
            // skipstep, fixstep and compstep share one rule: -r and -s are required, and -t, -u,
            // -d and -m are refused.
            command = Command.SKIPSTEP;
            if (runtimeId == -1 || stepId.isEmpty())
                return false;
            if (taskId.isEmpty() == false || subStepId != -1 || batDate.isEmpty() == false || dimId.isEmpty() == false)
                return false;
        } else if (commandString.equals("fixstep")) {
            command = Command.FIXSTEP;
            if (runtimeId == -1 || stepId.isEmpty())
                return false;
            if (taskId.isEmpty() == false || subStepId != -1 || batDate.isEmpty() == false || dimId.isEmpty() == false)
                return false;
        } else if (commandString.equals("reruntask")) {
            // reruntask, comptask and stoptask need only -r and refuse every other value option.
            // For example, "reruntask -r12 -f" passes with runtimeId 12 and force true.
            command = Command.RERUNTASK;
            if (runtimeId == -1)
                return false;
            if (taskId.isEmpty() == false || stepId.isEmpty() == false || subStepId != -1 || batDate.isEmpty() == false || dimId.isEmpty() == false)
                return false;
        } else if (commandString.equals("listtask")) {
            // listtask needs nothing, and -r alone is allowed.
            command = Command.LISTTASK;
            if (taskId.isEmpty() == false || stepId.isEmpty() == false || subStepId != -1 || batDate.isEmpty() == false || dimId.isEmpty() == false)
                return false;
        } else if (commandString.equals("compstep")) {
            command = Command.COMPSTEP;
            if (runtimeId == -1 || stepId.isEmpty())
                return false;
            if (taskId.isEmpty() == false || subStepId != -1 || batDate.isEmpty() == false || dimId.isEmpty() == false)
                return false;
        } else if (commandString.equals("comptask")) {
            command = Command.COMPTASK;
            if (runtimeId == -1)
                return false;
            if (taskId.isEmpty() == false || stepId.isEmpty() == false || subStepId != -1 || batDate.isEmpty() == false || dimId.isEmpty() == false)
                return false;
        } else if (commandString.equals("stoptask")) {
            command = Command.STOPTASK;
            if (runtimeId == -1)
                return false;
            if (taskId.isEmpty() == false || stepId.isEmpty() == false || subStepId != -1 || batDate.isEmpty() == false || dimId.isEmpty() == false)
                return false;
        } else if (commandString.equals("help")) {
            help();
            // Returns false so that run is not called for help.
            return false;
        } else {
            // Also reached for words in any other case, such as "Status".
            System.out.println("Command " + commandString + " not recognized.");
            return false;
        }
        return true;
    }

    /**
     * The option letter is the second character and its value is the rest of the token, with no
     * space between. For example, "-r42" gives 'r' and "42". A lone "-" fails the length check.
     */
    private static boolean translateOption(String option) {
        if (option.length() < 2)
            return false;
        char opt = option.charAt(1);
        String optarg = option.substring(2);
        switch (opt) {
        case 'd':
            batDate = optarg;
            break;
        case 'f':
            // Any text after the letter is ignored, so "-fyes" still sets force.
            force = true;
            break;
        case 'm':
            dimId = optarg;
            break;
        case 'r':
            // An empty value, as in a bare "-r", also fails Long.parseLong and prints this
            // message.
            try {
                runtimeId = Long.parseLong(optarg);
            } catch (NumberFormatException e) {
                System.out.println("-r<runtime_id> runtime_id should be a number.");
                return false;
            }
            break;
        case 's':
            stepId = optarg;
            break;
        case 't':
            // A bare "-t" leaves taskId empty, the same as not giving it, so runtask then rejects
            // the line.
            taskId = optarg;
            break;
        case 'u':
            try {
                subStepId = Long.parseLong(optarg);
            } catch (NumberFormatException e) {
                System.out.println("-u<substep_id> substep_id should be a number.");
                return false;
            }
            break;
        default:
            // Unknown letters end parsing of the line at once.
            System.out.println("option -" + opt + " not recognized.");
            return false;
        }
        return true;
    }

    private static void error() {
        System.out.println("(type \"help\" to get command list, type \"exit\" to exit utility.)");
    }

    /**
     * Prints fixed text only; the option rules actually enforced are the ones in translate.
     */
    private static void help() {
        System.out.println("Usage: <command> <options>");
        System.out.println("Commands:");
        System.out.println("\thelp      : Show this help message.");
        System.out.println("\texit      : Exit command utilty.");
        System.out.println("\tstatus    : Show batch monitor status on all machines.");
        System.out.println("\tlisttask  : Show all tasks or its steps.");
        System.out.println("\truntask   : Run a task.");
        System.out.println("\treruntask : Rerun a error task.");
        System.out.println("\tcomptask  : Compensate run a finished task.");
        System.out.println("\tstoptask  : Stop a running task.");
        System.out.println("\tskipstep  : Skip a error step.");
        System.out.println("\tfixstep   : Fix a error step.");
        System.out.println("\tcompstep  : Prepare to compensate a step.");
        System.out.println("\tstopstep  : Stop a running step.");
        System.out.println("Options:");
        System.out.println("\tlisttask:");
        System.out.println("\t\t[-r<runtime_id>]\tRuntime id.");
        System.out.println("\truntask:");
        System.out.println("\t\t-t<task_id>\tTask id.");
        System.out.println("\t\t[-d<bat_date>]\tBussiness date(default use field BAT_DATE value in table BAT_CTL).");
        System.out.println("\t\t[-m<dimension_id>]\tDimension Id(default run all in dimension).");
        System.out.println("\treruntask:");
        System.out.println("\t\t-r<runtime_id>\tRuntime id.");
        System.out.println("\t\t[-f]\t\tForce rerun.");
        System.out.println("\tcomptask:");
        System.out.println("\t\t-r<runtime_id>\tRuntime id.");
        System.out.println("\t\t[-f]\t\tForce compensate all skipped step.");
        System.out.println("\tstoptask:");
        System.out.println("\t\t-r<runtime_id>\tRuntime id.");
        System.out.println("\t\t[-f]\t\tForce stop.");
        System.out.println("\tskipstep:");
        System.out.println("\t\t-r<runtime_id>\tRuntime id.");
        System.out.println("\t\t-s<step_id>\tStep id.");
        System.out.println("\tfixstep:");
        System.out.println("\t\t-r<runtime_id>\tRuntime id.");
        System.out.println("\t\t-s<step_id>\tStep id.");
        System.out.println("\tcompstep:");
        System.out.println("\t\t-r<runtime_id>\tRuntime id.");
        System.out.println("\t\t-s<step_id>\tStep id.");
    }
}
