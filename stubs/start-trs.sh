#!/bin/bash
# 启动TRS的替身：H2的TCP服务器（127.0.0.1，端口同conf/pool.xml），并载入样例数据stubs/sample.sql。
# 用法：bash stubs/start-trs.sh [端口]；在前台运行，Ctrl-C停止。
set -e
cd "$(dirname "$0")/.."
PORT=${1:-9092}
mvn -q -B dependency:get -Dartifact=com.h2database:h2:2.2.224
H2=$HOME/.m2/repository/com/h2database/h2/2.2.224/h2-2.2.224.jar
java -Dh2.bindAddress=127.0.0.1 -cp "$H2" org.h2.tools.Server -tcp -tcpPort "$PORT" -ifNotExists &
SERVER=$!
trap 'kill $SERVER' EXIT
for i in $(seq 30); do
	if java -cp "$H2" org.h2.tools.RunScript -url "jdbc:h2:tcp://127.0.0.1:$PORT/mem:trs;DB_CLOSE_DELAY=-1" \
		-user sa -password sa -script stubs/sample.sql; then break; fi
	sleep 1
done
echo "TRS stand-in (H2) on 127.0.0.1:$PORT, sample data loaded"
wait $SERVER
